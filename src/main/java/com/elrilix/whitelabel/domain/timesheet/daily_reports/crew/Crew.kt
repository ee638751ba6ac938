package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew

/**
 * Body of one crew row of a daily report. The property names are the JSON names the server reads.
 */
data class Crew(
    val id: Long?,
    val total_seconds: Float,
    val crew_category_id: Long?,
    val user_id: Long,
    val daily_report_id: Long)
