/*
 * Shows each string in the supervisor text view after a fixed "Supervisor: " label.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class SupervisorText(private val view: View) : (String) -> Unit {

    override fun invoke(s: String) {
        view.findViewById<TextView>(R.id.supervisor).text = "Supervisor: $s"
    }

}
