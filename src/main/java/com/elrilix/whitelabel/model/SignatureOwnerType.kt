package com.elrilix.whitelabel.model

/**
 * This Enum lists the different types of objects which can be the owners
 * of Signature objects.
 */
enum class SignatureOwnerType(val dbValue: String) {
    ANSWER("answer"),
    OBSERVATION("observation"),
    REPORT_FIELD("reportField"),
    TOOLBOX_TALK("toolboxTalk");

    companion object {
        /**
         * Matches the stored string exactly and case-sensitively, so "Answer" does not map to
         * ANSWER. Unknown values throw instead of returning null.
         */
        fun fromDbValue(value: String): com.elrilix.whitelabel.model.SignatureOwnerType {
            return com.elrilix.whitelabel.model.SignatureOwnerType.values().filter { it.dbValue == value }.firstOrNull()
                    ?: throw RuntimeException("Invalid owner type: $value")
        }
    }
}
