package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The server's copy of an uploaded file attachment.
 */
data class ResponseFileAttachment(
    val id: Long?,
    val name: String?,
    val size: Long?,
    @SerializedName("file") val url: String?,
    @SerializedName("lng") val lng: Double?,
    val lat: Double?,
    @SerializedName("location_radius") val locationRadius: Double?,
    @SerializedName("location_age") val locationAge: Double?,
    @SerializedName("deleted") val isDeleted: Boolean?
)
