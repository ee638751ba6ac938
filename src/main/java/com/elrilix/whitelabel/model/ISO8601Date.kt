/*
 * Wraps java.util.Date with conversion to and from an ISO 8601 string that carries six fraction
 * digits and a numeric offset, plus US-locale date, day, weekday and time formats. The ISO format
 * is kept per thread and serves toString, fromString and the metadata helpers, while the other
 * formats are single shared instances whose time zone some helpers set before formatting.
 */
package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ISO8601Date : java.util.Date {

    companion object {
        private val dateFormatThreadLocal = object : ThreadLocal<DateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                // The six fraction digits are microseconds, which SimpleDateFormat can't read as a
                // fraction: the milliseconds are written followed by "000", and only the first
                // three digits are parsed, so "…:00.123456+0000" parses as 123 ms.
                return object : SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'Z", Locale.US) {
                    private val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                    /**
                     * The regex, not the pattern, does the trimming; a string with no fraction
                     * digits passes through unchanged.
                     */
                    override fun parse(source: String, pos: ParsePosition): Date? =
                        parser.parse(source.replaceFirst(Regex("(\\.\\d{3})\\d+"), "$1"), pos)
                }
            }
        }

        private val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        private val simpleDayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        private val simpleTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)

        val dateFormat: DateFormat
            get() = dateFormatThreadLocal.get()

        /**
         * Same layout without the offset; formatWithoutTimezone sets it to UTC and appends a
         * literal +0000 itself.
         */
        val dateFormatThreadLocalWithoutTimeZone = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'", Locale.US)
        val dayFormat = SimpleDateFormat("EEEE", Locale.US)

        fun format(time: Long?): String? {
            return time?.let { dateFormat.format(it) }
        }

        fun formatWithoutTimezone(time: Long?): String? {
            return time?.let {
                // Setting UTC on each call keeps the appended +0000 true; epoch 0 gives
                // 1970-01-01T00:00:00.000000+0000.
                dateFormatThreadLocalWithoutTimeZone.timeZone = TimeZone.getTimeZone("UTC")
                dateFormatThreadLocalWithoutTimeZone.format(it) + "+0000"
            }
        }

        fun formatDayWithTimezone(time: Long?, timeZone: String): String? {
            return time?.let {
                // Gives the full English weekday name, such as "Monday", in the given zone; an
                // unknown zone ID makes TimeZone.getTimeZone fall back to GMT.
                dayFormat.timeZone = TimeZone.getTimeZone(timeZone)
                dayFormat.format(time)
            }
        }

        fun formatDayInUTC(time: Long?): String? {
            return time?.let {
                simpleDayFormat.timeZone = TimeZone.getTimeZone("UTC")
                simpleDayFormat.format(it)
            }
        }

        fun formatMetadataNow(): String {
            return dateFormat.format(java.util.Date().time)
        }

        fun formatMetadata(date: Long): String {
            return dateFormat.format(date)
        }

        fun parseMetadata(dateString: String): Long {
            return dateFormat.parse(dateString).time
        }

        fun fromString(input: String?): ISO8601Date? {
            // Null in gives null out, but a string the ISO format can't parse throws
            // ParseException rather than returning null.
            if (input == null) {
                return null
            } else {
                val date: Date = dateFormat.parse(input)
                return ISO8601Date(date)
            }
        }
    }

    constructor() : super()

    constructor(date: Date) : super(date.time)

    constructor(time: Long) : super(time)

    fun toSimpleString() : String {
        // Uses the JVM default zone, since no helper sets a zone on this formatter.
        return simpleDateFormat.format(time)
    }

    override fun toString(): String {
        return dateFormat.format(time)
    }
}
