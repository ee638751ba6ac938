/*
 * Writes the given hint into the hint text view; a null value is passed straight to the TextView.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.R

internal class HintTextBinder(private val view: View) : (String?) -> Unit {

    override fun invoke(s: String?) {
        view.findViewById<TextView>(R.id.textHint).text = s
    }

}
