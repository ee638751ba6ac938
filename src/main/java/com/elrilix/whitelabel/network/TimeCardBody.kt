package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * A time card as sent to the server. Times are local times without a zone, the zone travels in
 * timezone, and status is the one-letter punch state.
 */
data class TimeCardBody(
        @SerializedName("timesheet") val timesheetId: Long?,
        @SerializedName("application") val application: Long,
        @SerializedName("in_lat") val inLat: Double?,
        @SerializedName("in_lon") val inLon: Double?,
        @SerializedName("in_time") val inTime: String?,
        @SerializedName("meal_in_lat") val mealInLat: Double?,
        @SerializedName("meal_in_lon") val mealInLon: Double?,
        @SerializedName("meal_in_time") val mealInTime: String?,
        @SerializedName("meal_out_lat") val mealOutLat: Double?,
        @SerializedName("meal_out_lon") val mealOutLon: Double?,
        @SerializedName("meal_out_time") val mealOutTime: String?,
        @SerializedName("out_lat") val outLat: Double?,
        @SerializedName("out_lon") val outLon: Double?,
        @SerializedName("out_time") val outTime: String?,
        @SerializedName("status") val status: String,
        @SerializedName("employee") val employeeId: Long?,
        @SerializedName("supervisor") val supervisorId: Long?,
        @SerializedName("timezone") val timezone: String?
)
