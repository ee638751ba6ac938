package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Several answers of one observation sent in one request.
 */
data class AnswersRequest(
        @SerializedName("answers") val answers: List<POSTAnswer>
)
