package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories

import com.google.gson.annotations.SerializedName

/**
 * A category a crew member's hours are booked under. Deleted categories are still sent by the
 * server and are filtered out by the caller.
 */
data class CrewCategory(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("deleted")
    val deleted: Boolean = false)
