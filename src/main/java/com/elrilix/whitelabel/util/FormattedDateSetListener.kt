/*
 * Adapts the material date picker's callback to a single string callback, so callers get a
 * formatted date instead of three numbers; Locale.US keeps the digits ASCII whatever the device
 * locale.
 */
package com.elrilix.whitelabel.util

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Locale

class FormattedDateSetListener(val callback: (String) -> Unit) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker's month starts at zero; the text is MM/dd/yyyy (DateOnlyDate's format), for
        // example 2 March 2024 gives "03/02/2024".
        callback(String.format(Locale.US, "%02d/%02d/%04d", monthOfYear + 1, dayOfMonth, year))
    }
}
