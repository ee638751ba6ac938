/*
 * Formats an offline sync item's timestamp through a per-thread formatter, giving null for null.
 */
package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateTimeOfflineSyncItem: Date {

	constructor()
	:super()

	constructor(time: Long)
	:super(time)

	constructor(date: Date)
	:super(date.time)

	companion object {
		val dateFormatThreadLocal: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
			override fun initialValue(): SimpleDateFormat {
				// The newline puts the time, such as "3:05 PM", on a first line and the date on a
				// second. The JVM default zone is used.
				return SimpleDateFormat("h:mm a\nMM/dd/yyyy", Locale.US)
			}
		}

		val dateFormat: DateFormat
			get() {
				return dateFormatThreadLocal.get()!!
			}

		fun format(time: Long?) : String? {
			return if(time == null) null else dateFormat.format(time)
		}
	}
}
