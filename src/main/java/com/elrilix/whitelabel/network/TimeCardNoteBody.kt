package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * A note on one field of a time card; the server returns the stored note in the same shape.
 */
data class TimeCardNoteBody(
        @SerializedName("id") val id: Long?,
        @SerializedName("timecard") val timecard: Long?,
        @SerializedName("field") val field: String?,
        @SerializedName("note") val note: String?,
        @SerializedName("application") val application: Long
)
