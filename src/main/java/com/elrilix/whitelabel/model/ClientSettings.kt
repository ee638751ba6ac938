/*
 * Holds a client's report settings as mapped from JSON field names. The companion object supplies
 * default constants for each setting.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class ClientSettings(
    @SerializedName(value = "wildcard_display") val wildcardDisplay: String?,
    @SerializedName(value = "wildcard_active") val wildcardActive: Boolean,
    @SerializedName(value = "wildcard_required") val wildcardRequired: Boolean,
    @SerializedName(value = "max_questions") val maxQuestionsCount: Int?,
    @SerializedName(value = "signature_required") val signatureRequired: Boolean
) {
    companion object {
        const val DEFAULT_WILDCARD_DISPLAY = "Wildcard"
        const val DEFAULT_ACTIVE = false
        const val DEFAULT_REQUIRED = false
        const val DEFAULT_MAX_QUESTIONS = 1250
        const val DEFAULT_SIGNATURE_REQUIRED = false

        /**
         * Returns only the wildcard defaults, in the order display text, active, required. The
         * max-questions and signature defaults must be read from their own constants.
         */
        fun toDefault() = Triple(DEFAULT_WILDCARD_DISPLAY, DEFAULT_ACTIVE, DEFAULT_REQUIRED)
    }
}
