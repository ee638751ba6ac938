/*
 * Flips the comments section inside the given root view between shown and collapsed and swaps the
 * arrow on its header text to match, as a (Unit) -> Unit function object.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrilix.whitelabel.R

internal class CommentsToggleHandler(
    private val view: View,
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // Only VISIBLE counts as open, so INVISIBLE or GONE both take the expand branch.
        if (view.findViewById<LinearLayout>(R.id.commentsContent).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.commentsContent).visibility = View.GONE
            // Zeros mean no drawable, so only the right slot gets the arrow.
            view.findViewById<TextView>(R.id.commentsTextView).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_keyboard_arrow_down,
                0
            )
        } else {
            view.findViewById<LinearLayout>(R.id.commentsContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.commentsTextView).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_keyboard_arrow_up,
                0
            )
        }
    }
}
