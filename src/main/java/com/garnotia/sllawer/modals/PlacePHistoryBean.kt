/*
 * Mutable record of one integer id, default 0, and six nullable text fields, default null.
 */
package com.garnotia.sllawer.modals

data class PlacePHistoryBean(
        var id: Int = 0,
        var head_photo: String? = null,
        var nikename: String? = null,
        var office_name: String? = null,
        var personal_msg: String? = null,
        var call_time: String? = null,
        var is_add : String? = null
)
