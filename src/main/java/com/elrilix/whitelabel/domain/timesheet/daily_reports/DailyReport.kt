package com.elrilix.whitelabel.domain.timesheet.daily_reports

/**
 * Body of a new daily report. The property names are the JSON names the server reads.
 */
data class DailyReport(
    val date: String?,
    val weather_description: String?,
    val work_description: String?,
    val total_workers: Long?,
    val total_hours: Long,
    val project_id: Long?,
    val user_id: Long?,
    val signed_name: String?,
    val signature_file_id: Long)
