package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Hours of a time card spent on one cost code, as sent to and read from the server.
 */
data class Activity(
    val id: Long?,
    @SerializedName("cost_code") val costcode: Long?,
    @SerializedName("timecard") var timeCard: Long?,
    val duration: Float?
)
