/*
 * Writes each emitted grand total into the grandTotalValue text view as a dollar amount.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * Writes the grand total with a leading dollar sign, using the same controller number format as
 * the markup line so both amounts look alike.
 */
internal class GrandTotalFormatter(private val view: View,
                                               private val controller: TMTicketsController)
    : (Float) -> Unit {
    override fun invoke(it: Float) {
        // The char template gives a literal dollar sign, since a bare dollar sign before the next
        // template would start that template.
        view.findViewById<TextView>(R.id.grandTotalValue).text = "${'$'}${controller.formatForNumbers.format(it)}"
    }
}
