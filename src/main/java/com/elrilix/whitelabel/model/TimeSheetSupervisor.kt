package com.elrilix.whitelabel.model

/**
 * The supervisor who approves a time sheet or time card.
 */
data class TimeSheetSupervisor(
    val id: Long?,
    val first_name: String? = null,
    val last_name: String? = null
)
