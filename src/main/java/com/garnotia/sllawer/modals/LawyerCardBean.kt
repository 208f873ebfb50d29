/*
 * Holds a lawyer card's fields, with text defaulting to null and the three evaluate counts as
 * non-null Int starting at 0.
 */
package com.garnotia.sllawer.modals

/**
 * Generated equals and copy cover all ten properties.
 */
data class LawyerCardBean
(
        var head_photo: String? = null,
        var nikename: String? = null,
        var sex: String? = null,
        var status: String? = null,
        var personal_msg: String? = null,
        var office_name: String? = null,
        var evaluate_two: Int=0,
        var evaluate_three: Int=0,
        var evaluate_one: Int=0,
        var call_cost :String?=null
)
