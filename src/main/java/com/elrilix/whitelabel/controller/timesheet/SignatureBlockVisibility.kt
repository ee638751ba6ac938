/*
 * Shows the signature block layout for true and sets it to GONE for false, so a hidden block takes
 * no space in the layout.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import com.elrilix.whitelabel.R

internal class SignatureBlockVisibility(private val view: View) : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        if (b) {
            view.findViewById<LinearLayout>(R.id.signatureBlock).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.signatureBlock).visibility = View.GONE
        }
    }

}
