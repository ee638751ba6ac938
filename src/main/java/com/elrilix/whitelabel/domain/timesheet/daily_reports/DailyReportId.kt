package com.elrilix.whitelabel.domain.timesheet.daily_reports

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a new daily report; only its id is used.
 */
data class DailyReportId(
    @SerializedName("id")
    val id: Long)
