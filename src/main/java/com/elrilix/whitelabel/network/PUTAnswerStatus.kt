package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * The synchronised status of an answer, and whether the change was submitted; the submitted flag is
 * null while the answer is not synchronised.
 */
data class PUTAnswerStatus(
        @SerializedName("synchronised") val synchronised: Boolean,
        @SerializedName("was_submitted") val wasSubmitted: Boolean?
)
