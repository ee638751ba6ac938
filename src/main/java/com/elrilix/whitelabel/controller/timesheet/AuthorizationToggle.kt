/*
 * Collapses or expands the authorization section on each call, reading the content layout's
 * current visibility to decide which way to flip and swapping the header text's trailing arrow to
 * match.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class AuthorizationToggle(private val view: View) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        // The content's visibility is the only state kept, so anything other than VISIBLE,
        // including INVISIBLE, counts as collapsed and gets expanded.
        if (view.findViewById<LinearLayout>(R.id.authorizationContent).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.authorizationContent).visibility = View.GONE
            view.findViewById<TextView>(R.id.authorizationTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0)
        } else {
            view.findViewById<LinearLayout>(R.id.authorizationContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.authorizationTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0)
        }
    }
}
