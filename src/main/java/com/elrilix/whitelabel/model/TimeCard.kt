package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * One day's punches of an employee (in, meal in, meal out, out) with where each was made, the
 * hours booked on cost codes and the notes on the punches. status is the one-letter punch state
 * ("n" none, "i" in ...). day, date, greenCheck and submittedFlag are what the time sheet screen
 * keeps for the card.
 */
data class TimeCard(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("in_time") var inDate: ISO8601Date?,
    @SerializedName("meal_in_time") var mealIn: ISO8601Date?,
    @SerializedName("meal_out_time") var mealOut: ISO8601Date?,
    @SerializedName("out_time") var outDate: ISO8601Date?,
    var supervisor: TimecardSupervisor?,
    @SerializedName("timesheet") var timesheetId: Long?,
    @SerializedName("in_lat") var inLat: Double?,
    @SerializedName("in_lon") var inLon: Double?,
    @SerializedName("meal_in_lat") var mealInLat: Double?,
    @SerializedName("meal_in_lon") var mealInLon: Double?,
    @SerializedName("meal_out_lat") var mealOutLat: Double?,
    @SerializedName("meal_out_lon") var mealOutLon: Double?,
    @SerializedName("out_lat") var outLat: Double?,
    @SerializedName("out_lon") var outLon: Double?,
    var status: String?,
    var user: TimecardUser?,
    var activities: List<Activity>?,
    var notes: List<TimeCardNote>?,
    var timezone: String?,
    @JsonIgnore var greenCheck: Boolean? = null,
    @JsonIgnore var submittedFlag: Boolean? = null,
    override var dirtyAt: Long? = null,
    @JsonIgnore var lastModifiedDate: Long? = null,
    @JsonIgnore var day: Day? = null,
    @JsonIgnore var date: Long? = null,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null,
    @SerializedName("deleted") var isDeleted: Boolean = false
) : DirtyStateDbModel, UpdatedAtModel
