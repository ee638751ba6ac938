package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to an updated party observed link; it carries only the link's id.
 */
data class PUTPartyObservedToAnswerResponseBody(
        @SerializedName("id") val id: Long?
)
