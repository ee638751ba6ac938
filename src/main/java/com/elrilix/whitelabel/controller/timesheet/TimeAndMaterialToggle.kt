/*
 * Collapses or expands the time-and-material section on each call. It flips the constraint layout
 * holding its content between VISIBLE and GONE and points the header's trailing arrow down when
 * collapsed and up when expanded.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class TimeAndMaterialToggle(private val view: View) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        // Any visibility other than VISIBLE, including INVISIBLE, is treated as collapsed and
        // leads to expanding.
        if (view.findViewById<ConstraintLayout>(R.id.timeAndMaterialContent).visibility == View.VISIBLE) {
            view.findViewById<ConstraintLayout>(R.id.timeAndMaterialContent).visibility = View.GONE
            view.findViewById<TextView>(R.id.timeAndMaterialView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0)
        } else {
            view.findViewById<ConstraintLayout>(R.id.timeAndMaterialContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.timeAndMaterialView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0)
        }
    }
}
