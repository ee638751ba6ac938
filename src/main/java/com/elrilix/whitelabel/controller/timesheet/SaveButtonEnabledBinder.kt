/*
 * Binds an emitted flag to the save button's enabled state and background colour.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.Button
import com.elrilix.whitelabel.R

/**
 * Enables save only when the flag is true, and greys it with the border colour otherwise so it
 * looks disabled.
 */
internal class SaveButtonEnabledBinder(private val view: View) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        view.findViewById<Button>(R.id.save).isEnabled = it
        if(it) {
            // A colour resource set as background replaces the button's whole background drawable.
            view.findViewById<Button>(R.id.save).setBackgroundResource(R.color.colorAccent)
        } else {
            view.findViewById<Button>(R.id.save).setBackgroundResource(R.color.timesheet_border)
        }
    }
}
