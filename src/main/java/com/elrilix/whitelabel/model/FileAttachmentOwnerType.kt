/*
 * Maps stored owner-type strings to constants.
 */
package com.elrilix.whitelabel.model

enum class FileAttachmentOwnerType(val dbValue: String) {
    REPORT_FIELD("reportField");

    companion object {
        /**
         * The match is exact and case-sensitive, and any other value throws RuntimeException.
         */
        fun fromDbValue(value: String) = FileAttachmentOwnerType.values().filter{ it.dbValue == value}.firstOrNull() ?: throw RuntimeException("Invalid owner type: $value")
    }
}
