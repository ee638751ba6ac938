/*
 * Holds a picked time as hour and minute strings, with an optional note and timezone.
 */
package com.elrilix.whitelabel.model

data class TimePickerData(
    val hours: String,
    val minutes: String,
    val hourTime: com.elrilix.whitelabel.model.HourTime?,
    val note: String?,
    val timezone: String? = null
) {
}
