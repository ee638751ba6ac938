/*
 * Writes each string it receives into the stage text view inside the given view.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class StageText(private val view: View) : (String) -> Unit {

    override fun invoke(s: String) {
        view.findViewById<TextView>(R.id.stage).text = s
    }

}
