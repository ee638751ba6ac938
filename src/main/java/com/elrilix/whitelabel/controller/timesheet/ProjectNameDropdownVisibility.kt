/*
 * On each emitted event, opens or closes the project name menu depending on whether the name field
 * shows a compound drawable.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * A drawable on the project name field marks it as choosable: the id menu closes before the name
 * menu opens.
 */
internal class ProjectNameDropdownVisibility(private val view: View,
                                              private val controller: TMTicketsController) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // A drawable on any of the four sides, left, top, right or bottom, counts.
        if(view.findViewById<TextView>(R.id.projectNameTv).compoundDrawables.any { it != null }){
            controller.hideProjectIdChooseMenu(view)
            controller.showProjectNameChooseMenu(view)
        } else {
            // With no drawable the name menu stays closed.
            controller.hideProjectNameChooseMenu(view)
        }
    }
}
