/*
 * Writes each string it receives into the period text view inside the given view.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class PeriodText(private val view: View) : (String) -> Unit {

    override fun invoke(s: String) {
        view.findViewById<TextView>(R.id.period).text = s
    }

}
