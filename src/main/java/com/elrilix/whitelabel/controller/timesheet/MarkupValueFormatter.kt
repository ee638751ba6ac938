/*
 * Writes each emitted markup amount into the markupValue text view as a dollar amount.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * Shows the markup amount with a literal dollar sign in front of the controller's number format,
 * so 12.5 becomes "$12.50" if that format keeps two decimals.
 */
internal class MarkupValueFormatter(private val view: View,
                                               private val controller: TMTicketsController)
    : (Float) -> Unit {
    override fun invoke(it: Float) {
        // formatForNumbers is shared with GrandTotalFormatter, so changing it changes both lines.
        view.findViewById<TextView>(R.id.markupValue).text = "${'$'}${controller.formatForNumbers.format(it)}"
    }
}
