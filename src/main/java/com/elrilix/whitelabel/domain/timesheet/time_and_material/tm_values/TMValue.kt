package com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values

import com.google.gson.annotations.SerializedName

/**
 * One line of a T&M ticket: regular hours ("r"), overtime hours ("o") or material ("m").
 */
data class TMValue(
    @SerializedName("type")
    val type: String,
    @SerializedName("labor")
    val labor: String,
    @SerializedName("number")
    val number: Float,
    @SerializedName("seconds")
    val seconds: Int,
    @SerializedName("rate")
    val rate: Float,
    @SerializedName("ticket")
    val tmTicketId: Long)
