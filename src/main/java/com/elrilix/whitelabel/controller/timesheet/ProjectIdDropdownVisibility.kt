/*
 * Picks whether the project ID chooser menu should be open from the ID label's compound drawables.
 * If any drawable is set, it closes the name menu first, so only one chooser shows, and then opens
 * the ID menu. If none is set, it closes the ID menu.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class ProjectIdDropdownVisibility(private val view: View, private val controller: TMTicketsController) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        if (view.findViewById<TextView>(R.id.projectIdTv).compoundDrawables.any { it != null }) {
            controller.hideProjectNameChooseMenu(view)
            controller.shoProjectIdChooseMenu(view)
        } else {
            controller.hideProjectIdChooseMenu(view)
        }
    }
}
