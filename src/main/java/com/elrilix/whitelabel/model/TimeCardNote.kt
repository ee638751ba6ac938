package com.elrilix.whitelabel.model

/**
 * A note on one punch of a time card; field names the punch ("time_in", "meal_in", "time_out"...).
 * The notes already used by the client are offered as prompts.
 */
data class TimeCardNote(
    var timecard: Long?,
    val field: String?,
    val note: String?
)
