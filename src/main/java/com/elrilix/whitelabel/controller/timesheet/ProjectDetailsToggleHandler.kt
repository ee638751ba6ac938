/*
 * Collapses or expands the project details block: five field rows are hidden or shown together,
 * the header arrow is swapped, and on collapse the project id and name dropdown lists are also
 * hidden, both directly and through the controller. The state is read from the project id row
 * alone, so the other rows follow it even if they were out of step.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R

internal class ProjectDetailsToggleHandler(
    private val view: View,
    private val controller: DailyReportsController
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        if (view.findViewById<LinearLayout>(R.id.projectId).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.projectId).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.projectName).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.projectAddress).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.date).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.customer).visibility = View.GONE
            // The two dropdown lists are hidden only on collapse; the expand branch does not show
            // them, so they stay closed until opened on their own.
            view.findViewById<RecyclerView>(R.id.projectIdRecyclerView).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.projectNameRecyclerView).visibility = View.GONE
            view.findViewById<TextView>(R.id.projectInfoTextView).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_keyboard_arrow_down,
                0
            )
            // Both chooser menus are also closed through the controller, id first then name, after
            // the views above are already hidden.
            controller.hideProjectIdChooseMenu(view)
            controller.hideProjectNameChooseMenu(view)
        } else {
            view.findViewById<LinearLayout>(R.id.projectId).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.projectName).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.projectAddress).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.date).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.customer).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.projectInfoTextView).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_keyboard_arrow_up,
                0
            )
        }
    }
}
