package com.elrilix.whitelabel.domain.timesheet.daily_reports.projects

import com.google.gson.annotations.SerializedName

/**
 * A project a daily report can be written for, with the address and client shown on the report.
 */
data class DailyReportProject(
    @SerializedName("id")
    val id: Long,
    @SerializedName("number")
    val number: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("address")
    val address: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("zip_code")
    val zipCode: String?,
    @SerializedName("client_name")
    val clientName: String?)
