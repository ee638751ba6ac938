package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * Updates the link between a party observed and an answer, or deletes it.
 */
data class PUTPartyObservedToAnswerBody(
        @SerializedName("id") val id: Long?,
        @SerializedName("answer") val externalAnswerId: Long?,
        @SerializedName("party_observed") val partyObservedId: Long?,
        @SerializedName("deleted") val isDeleted: Boolean,
        @SerializedName("fieldmeta") val metadata: Map<String, MetaInfo>?
)
