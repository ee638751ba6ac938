/*
 * Shows the save time sheet button for true and sets it GONE for false, so a hidden button leaves
 * no gap in the layout.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.Button

import com.elrilix.whitelabel.R

internal class SaveButtonVisibilityBinder(private val view: View) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        if (b) {
            view.findViewById<Button>(R.id.saveTimeSheetBtn).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.saveTimeSheetBtn).visibility = View.GONE
        }
    }

}
