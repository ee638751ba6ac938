package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * An employee's time sheet for one payroll week, with its time cards. stage is "o" open, "s"
 * submitted (signed by the employee) or "a" approved by the supervisor, stage_value its display
 * text; signature is the server image of the employee's signature.
 */
data class TimeSheet(
    val id: Long?,
    var user: TimeSheetUser?,
    @SerializedName("payroll_start") val payrollStart: String?,
    @SerializedName("payroll_end") val payrollEnd: String?,
    val hours: Float?,
    var signature: Long?,
    val client: Long?,
    var supervisor: TimeSheetSupervisor?,
    @SerializedName("date_updated") val updatedAt: ISO8601Date?,
    @SerializedName("timecards") var timecardList: MutableList<TimeCard>?,
    var stage: String?,
    @SerializedName("date_created") val createdAt: ISO8601Date?,
    @JsonIgnore var greenCheck: Boolean? = null,
    @JsonIgnore var submittedFlag: Boolean? = null,
    @JsonIgnore var dirtyAt: ISO8601Date? = null,
    @JsonIgnore var lastModifiedDate: Long? = null,
    val stage_value: String? = null,
    @SerializedName("hours_by_day") val hoursByDayList: List<TimeSheetDayHours>? = null
)

/**
 * One day of a time sheet as the server sums it: greenCheck is set when the day's activities
 * account for all its hours.
 */
data class TimeSheetDayHours(
    @SerializedName("green_check") val greenCheck: Boolean?
)
