package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Links a party observed to an answer; both ids are server ids.
 */
data class POSTAttachPartyObservedToAnswer(
        @SerializedName("answer") val answerId: Long,
        @SerializedName("party_observed") val partyObservedId: Long
)
