/*
 * Fills the project fields from a chosen project, or clears them when the selection is null. A
 * selection writes the number, name, combined address and client name into their text fields and
 * then closes both chooser menus. Clearing empties the same four fields but leaves the menus as
 * they are.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.Project

@JvmSuppressWildcards
class ProjectSelectionHandler(private val view: View, private val controller: TMTicketsController) : Function1<Project?, Unit> {
    override fun invoke(project: Project?) {
        if (project != null) {
            view.findViewById<EditText>(R.id.projectIdChooserEditText)!!.setText(project.number)
            view.findViewById<EditText>(R.id.projectNameChooserEditText).setText(project.name)
            // Each address part falls back to empty and the parts are joined by single spaces, so
            // address "5 Main St" with only city "Springfield" set gives "5 Main St Springfield"
            // followed by two trailing spaces.
            view.findViewById<EditText>(R.id.projectAddressEditEd)
                    .setText("${project.address ?: ""} ${project.city ?: ""} ${project.state ?: ""} ${project.zipCode ?: ""}")
            view.findViewById<EditText>(R.id.customerEt).setText(project.clientName)
            controller.hideProjectIdChooseMenu(view)
            controller.hideProjectNameChooseMenu(view)
        } else {
            view.findViewById<EditText>(R.id.projectIdChooserEditText)!!.text?.clear()
            view.findViewById<EditText>(R.id.projectNameChooserEditText)!!.text?.clear()
            view.findViewById<EditText>(R.id.projectAddressEditEd)!!.text?.clear()
            view.findViewById<EditText>(R.id.customerEt)!!.text?.clear()
        }
    }
}
