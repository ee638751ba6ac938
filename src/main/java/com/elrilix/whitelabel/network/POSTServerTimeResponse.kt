package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.google.gson.annotations.SerializedName

/**
 * The device time that was sent and the server time when it arrived; both null stand for a failed
 * request.
 */
data class POSTServerTimeResponse(
        @SerializedName("client_time") val clientTime: ISO8601Date?,
        @SerializedName("server_time") val serverTime: ISO8601Date?
)
