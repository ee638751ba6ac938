/*
 * Writes a nullable total into the general total label as a literal dollar sign followed by the
 * controller's number formatting of the value.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class GeneralTotalFormatter(private val view: View, private val controller: TMTicketsController) : (Float?) -> Unit {
    override fun invoke(value: Float?) {
        view.findViewById<TextView>(R.id.generalTotalValue)
                .text = "$${controller.formatForNumbers.format(value)}"
    }
}
