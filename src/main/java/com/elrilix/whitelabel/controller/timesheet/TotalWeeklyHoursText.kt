/*
 * Writes each string it receives into the weekly total hours value text view.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class TotalWeeklyHoursText(private val view: View) : (String) -> Unit {

    override fun invoke(s: String) {
        view.findViewById<TextView>(R.id.totalWeeklyHoursValue).text = s
    }

}
