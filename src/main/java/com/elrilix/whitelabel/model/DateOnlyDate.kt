/*
 * Formats and parses calendar dates with no time part. It uses a per-thread "MM/dd/yyyy" formatter
 * and three shared formatters for "MMM dd, yyyy", "yyyy-MM-dd" and weekday-prefixed text, and it
 * builds Monday-based week ranges. Long-to-text helpers return null for null, while text-to-Date
 * helpers return the current time for null.
 */
package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateOnlyDate: Date {

	constructor()
	:super()

	constructor(time: Long)
	:super(time)

	constructor(date: Date)
			:super(date.time)

	companion object {
		// Shared per thread; formatInUTC sets UTC for its own call only.
		val dateFormatThreadLocal: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
			override fun initialValue(): SimpleDateFormat {
				return SimpleDateFormat("MM/dd/yyyy", Locale.US)
			}
		}

		// These three are single shared instances rather than ThreadLocal ones, and they format in
		// the JVM default zone.
		val dateFormat2 =  SimpleDateFormat("MMM dd, yyyy", Locale.US)
		val dateFormat3 =  SimpleDateFormat("yyyy-MM-dd", Locale.US)
		val dateFormatWithDay =  SimpleDateFormat("EEE, MMM d, yyyy", Locale.US)

		val dateFormat: DateFormat
			get() {
				return dateFormatThreadLocal.get()!!
			}

		fun format(time: Long?) : String? {
			return if(time == null) null else dateFormat.format(time)
		}

		fun formatInUTC(time: Long?) : String? {
			return if(time == null) null else {
				val previousZone = dateFormat.timeZone
				dateFormat.timeZone = TimeZone.getTimeZone("UTC")
				try {
					dateFormat.format(time)
				} finally {
					dateFormat.timeZone = previousZone
				}
			}
		}

        fun format2(time: Long?) : String? {
            return if(time == null) null else dateFormat2.format(time)
        }

		fun format3(time: Long?) : String? {
			return if(time == null) null else dateFormat3.format(time)
		}

		fun formatDateWithDay(time: Long?) : String? {
			return if(time == null) null else dateFormatWithDay.format(time)
		}

		// Unlike the Long overloads, a null input yields the current moment rather than null.
		fun format(time: String?) : Date? {
			return if(time == null) Date() else dateFormat.parse(time)
		}

		fun formatInUTC(time: String?) : Date? {
			return if(time == null) Date() else {
				val previousZone = dateFormat.timeZone
				dateFormat.timeZone = TimeZone.getTimeZone("UTC")
				try {
					// The finally block still puts the previous zone back when parse throws
					// ParseException on bad text.
					dateFormat.parse(time)
				} finally {
					dateFormat.timeZone = previousZone
				}
			}
		}

        @Throws(ParseException::class)
        fun format3(time: String?) : Date? {
            return if(time == null) Date() else dateFormat3.parse(time)
        }

		// A null input gives an empty string. Otherwise "MM/dd/yyyy" text is parsed and written
		// again as a short month name, so a month of 03 becomes "Mar".
		fun formatTextToDateFormat2(time: String?) : String? {
			return if(time == null) "" else dateFormat.parse(time)?.let { dateFormat2.format(it.time) }
		}

		private fun Date.toCalendar(): Calendar {
			val cal = Calendar.getInstance()
			cal.time = this
			return cal
		}

		// Range from Monday up to the day after Saturday of the given date's period.
		fun getRange(date: Date, rangeType: Int): Pair<Date, Date> {
			val cal = date.toCalendar()
			// The weekday constants only make sense when rangeType is Calendar.DAY_OF_WEEK. Under
			// a Sunday-first locale, a Sunday input moves forward to the next day's Monday.
			cal.set(rangeType, Calendar.MONDAY)
			val firstDay = cal.time
			cal.set(rangeType, Calendar.SATURDAY)
			// Adding a day turns Saturday into the following Sunday. A Wednesday input therefore
			// yields that week's Monday and the Sunday after, both keeping the input's time of
			// day.
			cal.add(Calendar.DAY_OF_MONTH, 1)
			val lastDay = cal.time

			return Pair(firstDay, lastDay)
		}
	}
}
