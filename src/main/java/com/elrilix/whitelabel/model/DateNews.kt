/*
 * Extends Date with a per-thread "MM/dd/yyyy HH:mm" formatter fixed to US/Central and a per-thread
 * date-only fallback. parse picks the format by the text, and updateTimeZone reads an instant's
 * Central wall-clock time again in another zone.
 */
package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateNews: Date {

	constructor()
	:super()

	constructor(time: Long)
	:super(time)

	constructor(date: Date)
			:super(date.time)


	fun updateTimeZone(timezoneString: String?) {
		timezoneString?.let { tz ->
			val dateString = dateFormat.format(this)
			// The companion formatter has already written this date as Central text, cut to whole
			// minutes. This local formatter shadows it and parses that same text in tz, so the
			// instant shifts. For example, 14:30 Central in winter (UTC-6) read with "UTC" becomes
			// 14:30 UTC, six hours earlier. An empty tz leaves the time unchanged except for
			// dropped seconds.
			val dateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
			val timezone = if (tz.isNotEmpty()) tz else "US/Central"
			dateFormat.timeZone = TimeZone.getTimeZone(timezone)
			dateFormat.parse(dateString)?.let {
			    this.time = it.time
			}
		}
	}

	companion object {
		val dateFormatThreadLocal: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
			override fun initialValue(): SimpleDateFormat {
				val ret = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
				ret.timeZone = TimeZone.getTimeZone("US/Central")
				return ret
			}
		}

		private val dateOldFormatThreadLocal = object : ThreadLocal<DateFormat>() {
			override fun initialValue(): SimpleDateFormat {
				return SimpleDateFormat("MM/dd/yyyy", Locale.US)
			}
		}

		val dateFormat: DateFormat
			get() {
				return dateFormatThreadLocal.get()!!
			}

		private val dateOldFormat: DateFormat
			get() {
				return dateOldFormatThreadLocal.get()!!
			}

		fun parse(string: String) : DateNews {
			// Text without a colon goes to the date-only format, which has no zone set and so uses
			// the JVM default. Text that does not match throws ParseException.
			return if(string.contains(":")) {
				DateNews(dateFormat.parse(string)!!)
			} else {
				DateNews(dateOldFormat.parse(string)!!)
			}
		}
	}
}
