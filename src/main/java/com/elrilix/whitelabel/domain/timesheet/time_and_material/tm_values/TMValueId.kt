package com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a new T&M line; only its id is sent back.
 */
data class TMValueId(
    @SerializedName("id")
    val id: Long?)
