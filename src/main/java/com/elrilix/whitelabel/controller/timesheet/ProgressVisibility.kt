/*
 * Shows the custom progress bar for true and sets it to GONE for false, so a hidden bar takes no
 * layout space.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.widget.CCSProgressView

internal class ProgressVisibility(private val view: View) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        view.findViewById<CCSProgressView>(R.id.customProgressBar).visibility = if (b) View.VISIBLE else View.GONE
    }

}
