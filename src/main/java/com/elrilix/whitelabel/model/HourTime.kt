/*
 * AM comes before PM, so ordinal 0 is the morning half and 1 the afternoon half.
 */
package com.elrilix.whitelabel.model

/**
 * Half of the 12-hour clock.
 */
enum class HourTime {
    AM,
    PM
}
