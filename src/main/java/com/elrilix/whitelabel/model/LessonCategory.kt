/*
 * Lists lesson categories, each with a display title and a stored string; the Gson names match
 * those stored strings.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

enum class LessonCategory(val title: String, val dbValue: String) {
    @SerializedName("contract")
    CONTRACT("Contract Change", "contract"),
    @SerializedName("policy")
    POLICY("Policy Change", "policy"),
    @SerializedName("process")
    PROCESS("Process Change", "process"),
    @SerializedName("training")
    TRAINING("Training Issue", "training"),
    @SerializedName("procedure")
    PROCEDURE("Procedure Issue", "procedure"),
    @SerializedName("other")
    OTHER("Other", "other");

    /**
     * Returns the readable title, so a spinner or text built from the enum shows "Policy Change"
     * rather than POLICY.
     */
    override fun toString() = title

    companion object {
        /**
         * A null value falls back to OTHER, and any non-null string with no match throws.
         */
        fun fromDbValue(value: String?): LessonCategory =
            if (value == null) OTHER else
                values().find { it.dbValue == value }
                    ?: throw RuntimeException("Invalid category value: $value")
    }
}
