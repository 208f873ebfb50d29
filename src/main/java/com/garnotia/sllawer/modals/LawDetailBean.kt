/*
 * Holds one law record as mutable nullable properties; text fields default to empty strings and
 * both time fields to 0.
 */
package com.garnotia.sllawer.modals

/**
 * All fourteen parameters have defaults, so it can be built with no arguments.
 */
data class LawDetailBean
(
var id:String? = "",
var law_title:String? = "",
var law_notes:String? = "",
var release_dep:String?="",
var publish_dep:String?="",
var release_time:Long?=0,
var execution_time:Long?=0,
var law_desc:String?="",
var category_id:String?="",
var is_del:String?="",
var laws:String?="",
var recom:String?="",
var pid:String?="",
        var law_name:String?=""
)
