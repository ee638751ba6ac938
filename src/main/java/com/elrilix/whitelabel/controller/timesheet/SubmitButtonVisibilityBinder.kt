/*
 * Turns a Boolean into the submit button's visibility: true shows it, and false sets it GONE so it
 * takes no layout space.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.Button

import com.elrilix.whitelabel.R

internal class SubmitButtonVisibilityBinder(private val view: View) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        if (b) {
            view.findViewById<Button>(R.id.submit).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.submit).visibility = View.GONE
        }
    }

}
