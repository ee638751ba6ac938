package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.google.gson.annotations.SerializedName

/**
 * The time card as the server stored it, with its id and the punch times it keeps.
 */
data class TimeCardResponse(
        @SerializedName("id") val id: Long?,
        @SerializedName("in_time") val inTime: ISO8601Date?,
        @SerializedName("meal_in_time") val mealInTime: ISO8601Date?,
        @SerializedName("meal_out_time") val mealOutTime: ISO8601Date?,
        @SerializedName("out_time") val outTime: ISO8601Date?,
        @SerializedName("date_updated") val updatedAt: ISO8601Date?
)
