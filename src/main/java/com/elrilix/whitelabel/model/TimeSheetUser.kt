package com.elrilix.whitelabel.model

/**
 * The employee a time sheet or time card belongs to.
 */
data class TimeSheetUser(
    val id: Long?,
    val username: String? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val employee_id: Long? = null
)
