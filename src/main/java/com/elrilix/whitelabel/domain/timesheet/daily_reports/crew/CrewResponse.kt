package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a new crew row.
 */
data class CrewResponse(
    @SerializedName("id")
    val id: Long?)
