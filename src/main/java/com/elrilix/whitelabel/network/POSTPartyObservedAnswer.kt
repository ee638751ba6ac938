package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Creates a party observed name for the user.
 */
data class POSTPartyObservedAnswer(
        @SerializedName("name") val name: String,
        @SerializedName("user") val userId: Long
)
