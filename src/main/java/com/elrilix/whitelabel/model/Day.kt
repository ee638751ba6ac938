/*
 * Declaration order sets the ordinals from MONDAY 0 to SUNDAY 6, so reordering the constants
 * changes them.
 */
package com.elrilix.whitelabel.model

/**
 * The days of a payroll week, in its order (Monday first, as the weeks of the time sheet lists).
 */
enum class Day {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
