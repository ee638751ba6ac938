package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a removed push token; on failure the caller puts the error text here.
 */
data class DELETEGCMDevice(
        @SerializedName("detail") val detail: String?
)
