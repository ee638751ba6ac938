/*
 * Enables or disables the save button and sets its background color resource to match, accent when
 * ready and the timesheet border color when not.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.Button

import com.elrilix.whitelabel.R

internal class SaveButtonStateHandler(
    private val view: View
) : (Boolean) -> Unit {

    override fun invoke(isReady: Boolean) {
        view.findViewById<Button>(R.id.save).isEnabled = isReady
        if (isReady) {
            view.findViewById<Button>(R.id.save).setBackgroundResource(R.color.colorAccent)
        } else {
            view.findViewById<Button>(R.id.save).setBackgroundResource(R.color.timesheet_border)
        }
    }
}
