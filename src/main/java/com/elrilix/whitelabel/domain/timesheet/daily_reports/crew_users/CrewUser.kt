/*
 * Gson-mapped crew member with snake_case JSON keys; crewCategory alone is mutable and nullable,
 * so it can be changed after parsing.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users

import com.google.gson.annotations.SerializedName

data class CrewUser(
    val id:Long,
    @SerializedName("first_name")
    val firstName:String,
    @SerializedName("last_name")
    val lastName:String,
    @SerializedName("total_seconds")
    val totalSeconds:Float,
    @SerializedName("crew_category")
    var crewCategory:Long?)
