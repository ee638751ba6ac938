/*
 * When the project name field carries any compound drawable, this hides the project id menu and
 * then shows the project name menu. Otherwise it only hides the name menu.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

internal class ProjectNameMenuToggle(
    private val view: View,
    private val controller: DailyReportsController
) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        val drawable = view
            .findViewById<TextView>(R.id.projectNameTv)
            .compoundDrawables
        if (drawable.any { it != null }) {
            controller.hideProjectIdChooseMenu(view)
            controller.showProjectNameChooseMenu(view)
        } else {
            controller.hideProjectNameChooseMenu(view)
        }
    }
}
