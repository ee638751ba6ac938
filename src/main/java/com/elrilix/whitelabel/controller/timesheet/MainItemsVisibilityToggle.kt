/*
 * Collapses or expands the project information block as a whole, using the project ID row's
 * visibility as the marker of its current state. Collapsing hides six field rows and both chooser
 * lists, then asks the controller to close both chooser menus. Expanding shows only the six rows
 * and leaves the lists hidden until a chooser opens them.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class MainItemsVisibilityToggle(private var view: View, private var controller: TMTicketsController) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        // Only the project ID row is checked. If another row's visibility drifted out of step, the
        // next toggle still forces all six rows to the same state.
        if (view.findViewById<LinearLayout>(R.id.projectId).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.projectId).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.projectName).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.projectAddress).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.date).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.customer).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.clientPO).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.projectIdRecyclerView).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.projectNameRecyclerView).visibility = View.GONE
            view.findViewById<TextView>(R.id.projectInfoTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0)
            // The lists are already hidden directly above, and the controller's own hide logic for
            // each menu also runs against the same root view.
            controller.hideProjectIdChooseMenu(view)
            controller.hideProjectNameChooseMenu(view)
        } else {
            view.findViewById<LinearLayout>(R.id.projectId).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.projectName).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.projectAddress).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.date).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.customer).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.clientPO).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.projectInfoTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0)
        }
    }
}
