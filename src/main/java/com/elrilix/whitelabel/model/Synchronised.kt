package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Per-user flag of an answer: whether that user's changes have all reached the server.
 */
data class Synchronised(
    @SerializedName("user") val userId: Long?,
    val synchronised: Boolean
)
