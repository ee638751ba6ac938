/*
 * Picks the project chooser menu state from the id text view: if it carries any compound drawable,
 * the name menu is hidden first and then the id menu is shown; otherwise the id menu is hidden.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.R

internal class ProjectIdVisibilityHandler(
    private val view: View,
    private val controller: DailyReportsController
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        if (view.findViewById<TextView>(R.id.projectIdTv).compoundDrawables.any { it != null }) {
            controller.hideProjectNameChooseMenu(view)
            controller.shoProjectIdChooseMenu(view)
        } else {
            controller.hideProjectIdChooseMenu(view)
        }
    }
}
