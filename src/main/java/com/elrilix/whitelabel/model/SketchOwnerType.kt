package com.elrilix.whitelabel.model

/**
 * This Enum lists the different types of objects which can be the owners
 * of Sketch objects.
 */
enum class SketchOwnerType(val dbValue: String) {
    ANSWER("answer"),
    OBSERVATION("observation"),
    REPORT_FIELD("reportField"),
    TOOLBOX_TALK("toolboxTalk");

    companion object {
        /**
         * Matches the stored string exactly and case-sensitively. An unknown value throws a
         * RuntimeException rather than falling back to a default owner type.
         */
        fun fromDbValue(value: String): com.elrilix.whitelabel.model.SketchOwnerType {
            return com.elrilix.whitelabel.model.SketchOwnerType.values().filter { it.dbValue == value }.firstOrNull()
                    ?: throw RuntimeException("Invalid owner type: $value")
        }
    }

}
