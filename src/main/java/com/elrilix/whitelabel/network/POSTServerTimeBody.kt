package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.google.gson.annotations.SerializedName

/**
 * Sends the device clock so the server can echo it beside its own time.
 */
data class POSTServerTimeBody(
        @SerializedName("client_time") val clientTime: ISO8601Date
)
