/*
 * Holds a batch report's observations, parties, application and title for Gson to map to JSON
 * keys.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.viewmodel.PartyName
import com.google.gson.annotations.SerializedName

/**
 * allowPartyNA defaults to false and uses the key allow_no_party_observed, and title may be null.
 */
data class POSTBatchReport(
        val observations: List<Long>,
        @SerializedName("parties_observed") val parties: List<PartyName>,
        @SerializedName("allow_no_party_observed") val allowPartyNA: Boolean = false,
        @SerializedName("application") val application: Long,
        @SerializedName("title") val title: String?
)
