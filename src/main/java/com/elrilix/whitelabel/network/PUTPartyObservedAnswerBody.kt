package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Updates a party observed name, or deletes it.
 */
data class PUTPartyObservedAnswerBody(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String,
        @SerializedName("user") val userId: Long,
        @SerializedName("deleted") val isDeleted: Boolean
)
