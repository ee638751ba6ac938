package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Registers this device's push token with the server.
 */
data class POSTGCMDevice(
        @SerializedName("registration_id") val token: String,
        @SerializedName("name") val name: String,
        @SerializedName("application") val appId: Int,
        @SerializedName("device_id") val deviceId: String?
)
