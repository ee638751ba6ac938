/*
 * Turns a picked 24-hour time into a zero-padded 12-hour string with am or pm and passes it to
 * callback; seconds are ignored.
 */
package com.elrilix.whitelabel.util

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

class FormattedTimeSetListener(val callback: (String) -> Unit) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        val der = if (hourOfDay >= 12) "pm" else "am"
        // Midnight becomes 12 and afternoon hours drop by 12, so 0:05 gives "12:05 am" and 13:07
        // gives "01:07 pm".
        val hrInt = if (hourOfDay == 0) {
            12
        } else if (hourOfDay > 12) {
            hourOfDay - 12
        } else {
            hourOfDay
        }

        val hr = if (hrInt < 10) {
            "0$hrInt"
        } else {
            hrInt.toString()
        }
        val min = if (minute < 10) {
            "0$minute"
        } else {
            minute.toString()
        }
        callback(hr + ":" + min + " " + der)
    }

}
