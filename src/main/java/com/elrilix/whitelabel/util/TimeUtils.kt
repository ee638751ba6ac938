/*
 * Converts and formats times for pickers, durations and time zone shifts. Durations held as Float
 * seconds convert to and from hours and minutes, and millisecond gaps between instants are
 * formatted as "Xh Ym". Picker hour, minute and AM/PM values map to and from UTC calendar times.
 * dateToBaseTimeZone chains convertToTimeZone, changeTimeToCurrentTimeZone and toZeroSeconds. The
 * shared simpleTimeFormat has its zone reset on each formatTime call.
 */
package com.elrilix.whitelabel.util

import com.elrilix.whitelabel.model.HourTime
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.TimePickerData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object TimeUtils {
    private const val utcTimeZone = "UTC"
    private val simpleTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)

    fun formatTime(time: Long?): String? {
        return time?.let {
            simpleTimeFormat.timeZone = TimeZone.getTimeZone(utcTimeZone)
            simpleTimeFormat.format(it)
        }
    }

    fun formatTimePickerToTime(originalTime: Long?, timePickerData: TimePickerData?, dateOfCurrentDate: Long): Long? {
        timePickerData ?: return null
        val hours: Int = timePickerData.hours.toInt()
        val minutes: Int = timePickerData.minutes.toInt()
        val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone(utcTimeZone))
        calendar.time = Date(dateOfCurrentDate)
        // Calendar.HOUR runs 0–11 and AM_PM picks the half of the day, so picker hour 12 becomes
        // 0. For example, 12 PM gives 12:00 and 12 AM gives 00:00.
        calendar.set(Calendar.HOUR, if (hours == 12) 0 else hours)
        calendar.set(Calendar.MINUTE, minutes)
        // Any hourTime other than AM sets PM.
        calendar.set(Calendar.AM_PM, if (timePickerData.hourTime != HourTime.AM) 1 else 0)
        return calendar.time.time
    }

    fun convertFloatToHoursAndMinutes(value: Float?): String {
        return if (value != null) {
            // value is in seconds. For example, 5430 gives 1830 % 60 → 30 minutes and 1 hour, so
            // the result is "1h 30m". Anything under 60 seconds gives "0s".
            val minutes = (value % 3600 / 60).toInt()
            val hours = (value / 3600).toInt()
            val minutesString = if (minutes > 0) "${minutes}m" else ""
            val hoursString = if (hours > 0) "${hours}h" else ""
            if (minutesString.isEmpty() && hoursString.isEmpty()) {
                "0s"
            } else {
                "$hoursString $minutesString".trim()
            }
        } else {
            "0s"
        }
    }

    fun convertFloatToHoursAndMinutesValues(value: Float?): Pair<Int, Int>? {
        return if (value != null) {
            val hours = (value / 3600).toInt()
            val minutes = (value % 3600 / 60).toInt()
            hours to minutes
        } else {
            null
        }
    }

    fun convertHoursAndMinutesToFloat(hours: Int?, minutes: Int?): Float? {
        // Inverse of convertFloatToHoursAndMinutesValues, producing seconds.
        return if (hours != null && minutes != null) {
            ((hours * 3600) + (minutes * 60)).toFloat()
        } else {
            null
        }
    }

    fun getDifferenceBetweenDatesInString(date1: Long, date2: Long, date3: Long = 0): String {
        // date3 is subtracted as an extra span, and abs makes the sign of the result irrelevant.
        val timeDifference = abs(date1 - date2 - date3)
        var hours = (timeDifference / 3_600_000.0).toInt()
        var minutes = (timeDifference / 60_000.0).roundToInt() % 60
        // round to hours if > 59min
        if (timeDifference / 3_600_000.0 - hours >= 0.99) {
            hours = (timeDifference / 3_600_000.0).roundToInt()
            minutes = 0
        }

        return if (hours > 0 && minutes > 0) {
            "${hours}h ${minutes}m"
        } else if (hours > 0) {
            "${hours}h"
        } else {
            // Here hours is 0, so the minutes are printed even when they are 0, giving "0m".
            if (timeDifference < 3_600_000)
                return "${minutes}m"
            return ""
        }
    }

    fun getDifferenceBetweenDatesInHourAndMinutes(date1: Long, date2: Long): Pair<Int, Int> {
        val timeDifference = date1 - date2
        // The modulo keeps minutes in 0–59 and hours in 0–23, dropping whole days. For example,
        // 26h 5m gives 2 to 5. Negative parts are clamped to 0.
        var minutes = timeDifference / 60_000 % 60
        var hours = timeDifference / 3_600_000 % 24
        if (minutes < 0) minutes = 0
        if (hours < 0) hours = 0
        return hours.toInt() to minutes.toInt()
    }

    fun addHoursAndMinutesToTime(time: Long, timePickerData: TimePickerData?): Long {
        var value = time
        timePickerData?.let { data ->
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            calendar.add(Calendar.HOUR, data.hours.toInt())
            calendar.add(Calendar.MINUTE, data.minutes.toInt())
            value = calendar.time.time
        }
        return value
    }

    fun addDaysToTime(time: Long, amountOfDays: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        calendar.add(Calendar.DATE, amountOfDays)
        return calendar.time.time
    }

    fun timeToTimePickerData(time: Long?): TimePickerData? {
        if (time != null) {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone(utcTimeZone))
            calendar.time = Date(time)
            // HOUR is 0–11, so noon yields "0" paired with PM. AM/PM comes from formatting the
            // instant in UTC.
            val hour = calendar.get(Calendar.HOUR)
            val minute = calendar.get(Calendar.MINUTE)
            val hourTime = if (SimpleDateFormat("a", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone(utcTimeZone) }
                    .format(Date(time))
                        .lowercase() == "AM".lowercase()) HourTime.AM else HourTime.PM
            return TimePickerData(hour.toString(), minute.toString(), hourTime, "")
        } else {
            return null
        }
    }

    fun calculateMealDuration(mealIn: Long?, mealOut: Long?, endTime: Long?): Pair<Int, Int> {
        // If there is no meal-out time, the duration runs up to endTime. Without a meal-in time it
        // is 0 to 0.
        return if (mealIn != null && mealOut != null) {
            getDifferenceBetweenDatesInHourAndMinutes(mealOut, mealIn)
        } else {
            if (mealIn != null && endTime != null) {
                getDifferenceBetweenDatesInHourAndMinutes(endTime, mealIn)
            } else {
                0 to 0
            }
        }
    }

    fun hoursMinutesToString(pair: Pair<Int, Int>): String {
        val hours = if (pair.first > 0) "${pair.first}h" else ""
        val minutes = if (pair.second > 0) "${pair.second}m" else ""
        // The space is always present, so 0 to 0 gives " ".
        return "$hours $minutes"
    }

    fun toZeroSeconds(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.SECOND, 0)
        return calendar.time
    }

    fun convertToTimeZone(timeZone: String): String {
        // This local shadows the object's "UTC" constant. A "UTC" zone in any letter case maps to
        // the device's default zone id.
        val utcTimeZone = "utc"
        return if (timeZone.lowercase() == utcTimeZone) {
            TimeZone.getDefault().id
        } else {
            timeZone
        }
    }

    fun changeTimeToCurrentTimeZone(date: Date?, timeZone: String, oldTimezoneString: String? = null): Date? {
        if (date == null) {
            return null
        }
        ISO8601Date.dateFormatThreadLocalWithoutTimeZone.apply { this.timeZone = TimeZone.getTimeZone(timeZone) }
        val oldTimeZone = TimeZone.getTimeZone(oldTimezoneString ?: utcTimeZone)
        val newTimeZone = TimeZone.getTimeZone(timeZone)
        val isDaylightTime = newTimeZone.inDaylightTime(date) && !oldTimeZone.inDaylightTime(date)
        // diff is the absolute gap between raw offsets, then adjusted by the new zone's DST savings
        // when only the new zone is in daylight time at this instant.
        var diff = max(oldTimeZone.rawOffset, newTimeZone.rawOffset) - min(oldTimeZone.rawOffset, newTimeZone.rawOffset)
        if (isDaylightTime) {
            // Example: old zone UTC, new zone at raw −5h and in DST with 1h of savings. diff
            // becomes 5h − 1h = 4h.
            diff += if (newTimeZone.rawOffset < oldTimeZone.rawOffset) -newTimeZone.dstSavings else newTimeZone.dstSavings
        }
        // The date moves forward only when the new zone is behind the old one. Otherwise it moves
        // back by diff.
        return if (newTimeZone.rawOffset < oldTimeZone.rawOffset) {
            // Example: old zone UTC and new zone at raw −5h without DST. diff is 18,000,000, so
            // the date moves 5 hours later. A new zone at +2h would move it 2 hours earlier.
            Date(date.time + diff)
        } else {
            Date(date.time - diff)
        }
    }

    fun dateToBaseTimeZone(date: Date, timeZone: String? = null, oldTimezone: String? = null): Date {
        // A null zone, or "UTC", resolves to the device's default zone. A null oldTimezone is
        // treated as UTC in the shift.
        val newTimeZone = timeZone?.let { convertToTimeZone(it) } ?: TimeZone.getDefault().id
        return toZeroSeconds(changeTimeToCurrentTimeZone(date, newTimeZone, oldTimezone)!!)
    }
}
