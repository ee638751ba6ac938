/*
 * Maps each answer state to its short code, which is used both as the stored database value and as
 * the Gson JSON name, and to a display title taken from Config. fromDbValue turns a stored code
 * back into its constant.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.Config
import com.google.gson.annotations.SerializedName

enum class AnswerValue(val dbValue: String, val title: String) {
    @SerializedName(value = "n/a")
    NA(dbValue = "n/a", title = Config.ANSWER_NA),

    @SerializedName(value = "yes")
    YES(dbValue = "yes", title = Config.ANSWER_YES),

    /**
     * The code "no" maps to FOLLOW_UP_REQUIRED, not to a plain negative answer.
     */
    @SerializedName(value = "no")
    FOLLOW_UP_REQUIRED(dbValue = "no", title = Config.ANSWER_FOLLOW_UP_REQUIRED),

    @SerializedName(value = "cls")
    ISSUE_RESOLVED(dbValue = "cls", title = Config.ANSWER_ISSUE_RESOLVED),

    @SerializedName(value = "pr")
    PENDING_REVIEW(dbValue = "pr", title = Config.ANSWER_PENDING_REVIEW),

    @SerializedName(value = "pa")
    PENDING_APPROVE(dbValue = "pa", title = Config.ANSWER_PENDING_APPROVE);

    companion object {
        /**
         * Scans every constant for an exact, case-sensitive dbValue match. For example "pr" gives
         * PENDING_REVIEW, while "PR" or an unknown code throws RuntimeException.
         */
        fun fromDbValue(value: String): AnswerValue = values().filter { it.dbValue == value }
            .iterator()
            .let { iterator ->
                if (iterator.hasNext()) iterator.next()
                else throw RuntimeException("Invalid answer value: $value")
            }
    }
}
