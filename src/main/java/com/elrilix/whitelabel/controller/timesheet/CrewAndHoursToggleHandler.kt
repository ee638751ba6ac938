/*
 * Flips the crew-and-hours section inside the given root view between shown and collapsed and
 * swaps the arrow on its header text, down when collapsed and up when open.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elrilix.whitelabel.R

internal class CrewAndHoursToggleHandler(
    private val view: View
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // Each call looks the views up again by id, so it acts on whatever the root view holds at
        // call time; an id not found there gives null and throws here.
        if (view.findViewById<ConstraintLayout>(R.id.crewAndHoursContent).visibility == View.VISIBLE) {
            // GONE also frees the section's layout space, unlike INVISIBLE.
            view.findViewById<ConstraintLayout>(R.id.crewAndHoursContent).visibility = View.GONE
            view.findViewById<TextView>(R.id.crewAnsHoursTextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_down,
                    0
                )
        } else {
            view.findViewById<ConstraintLayout>(R.id.crewAndHoursContent).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.crewAnsHoursTextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_up,
                    0
                )
        }
    }
}
