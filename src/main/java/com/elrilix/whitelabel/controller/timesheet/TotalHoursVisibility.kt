/*
 * Shows the total-hours layout for true and sets it to GONE for false, so it takes no space.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import com.elrilix.whitelabel.R

internal class TotalHoursVisibility(private val view: View) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        view.findViewById<LinearLayout>(R.id.totalHoursLayout).visibility = if (b) View.VISIBLE else View.GONE
    }

}
