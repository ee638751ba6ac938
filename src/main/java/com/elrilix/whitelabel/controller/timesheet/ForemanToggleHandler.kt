/*
 * Flips the foreman section inside the given root view between shown and collapsed, with a down
 * arrow on its header when collapsed and an up arrow when open.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrilix.whitelabel.R

internal class ForemanToggleHandler(
    private val view: View
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // Any state other than VISIBLE is treated as collapsed and gets expanded.
        if (view.findViewById<LinearLayout>(R.id.foremanContent).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.foremanContent).visibility = View.GONE
            view.findViewById<TextView>(R.id.foremanTextView).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_keyboard_arrow_down, 0
            )
        } else {
            view.findViewById<LinearLayout>(R.id.foremanContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.foremanTextView).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_keyboard_arrow_up, 0
            )
        }
    }
}
