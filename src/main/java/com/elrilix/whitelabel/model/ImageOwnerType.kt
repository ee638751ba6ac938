/*
 * Lists the kinds of object a picture can belong to, each with the exact string used to store it.
 */
package com.elrilix.whitelabel.model

enum class ImageOwnerType(val dbValue: String) {

    SIGNATURE("signature"),
    SKETCH("sketch"),
    ANSWER("answer"),
    LESSON("lesson"),
    REPORT_FIELD("reportField"),
    TOOLBOX_TALK("toolboxTalk"),
    MAP_SNAPSHOT("map_snapshot");

    companion object {
        /**
         * The match is exact and case-sensitive, and an unknown value throws a RuntimeException
         * instead of returning null.
         */
        fun fromDbValue(value: String) =
                values().filter {
                    it.dbValue == value
                }.firstOrNull() ?: throw RuntimeException("Invalid owner type: $value")
    }
}
