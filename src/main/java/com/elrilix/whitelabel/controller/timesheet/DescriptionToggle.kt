/*
 * Collapses or expands the description section on each call. It first dismisses the soft keyboard
 * from the description field, then flips the content layout's visibility and points the header
 * arrow down when collapsed and up when expanded.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken

@JvmSuppressWildcards
class DescriptionToggle(private val view: View) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        val et = view.findViewById<EditText>(R.id.descriptionEt)
        // The keyboard is hidden whichever way the section flips, so collapsing it does not leave
        // the keyboard open for a field that is now gone.
        et.hideKeyboardWithAppWindowToken()
        if (view.findViewById<LinearLayout>(R.id.descriptionContent).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.descriptionContent).visibility = View.GONE
            view.findViewById<TextView>(R.id.descriptionTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0)
        } else {
            view.findViewById<LinearLayout>(R.id.descriptionContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.descriptionTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0)
        }
    }
}
