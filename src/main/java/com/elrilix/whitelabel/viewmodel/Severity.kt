/*
 * Turns stored severity numbers and labels into a Severity, falling back to LOW for anything
 * unknown.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.util.Config

/**
 * Answer severity (1 low .. 3 high) with the label from the config and the colour of the
 * severityLow/Med/High resources.
 */
enum class Severity(val value: Int, val color: Int) {
    /**
     * A hex literal above Int.MAX_VALUE is a Long in Kotlin, so toInt is needed; it keeps the same
     * 32 bits.
     */
    LOW(Answer.SEVERITY_LOW, 0xFF388E3C.toInt()),
    MEDIUM(Answer.SEVERITY_MED, 0xFFF9A825.toInt()),
    HIGH(Answer.SEVERITY_HIGH, 0xFFD32F2F.toInt());

    val title: String
        get() = when (this) {
            LOW -> Config.SEVERITY_LOW
            MEDIUM -> Config.SEVERITY_MEDIUM
            HIGH -> Config.SEVERITY_HIGH
        }

    /**
     * Both lookups scan the three constants in order; an unknown label in colorFromValue gets
     * LOW's colour.
     */
    companion object {
        /**
         * Values outside 1..3 are read as low, as answers are stored.
         */
        fun fromValue(value: Int): Severity = values().firstOrNull { it.value == value } ?: LOW

        /**
         * The colour for a severity label as shown in the open-issues filter.
         */
        fun colorFromValue(title: String): Int = (values().firstOrNull { it.title == title } ?: LOW).color
    }
}
