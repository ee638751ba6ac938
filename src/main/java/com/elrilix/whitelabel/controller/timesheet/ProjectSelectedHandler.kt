/*
 * Fills the project form from a chosen project or clears it: with a project it writes number,
 * name, joined address and client name into four text fields and closes both chooser menus; with
 * null it only clears those four fields.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportProject

internal class ProjectSelectedHandler(
    private val view: View,
    private val controller: DailyReportsController
) : (DailyReportProject?) -> Unit {

    override fun invoke(project: DailyReportProject?) {
        if (project != null) {
            view.findViewById<EditText>(R.id.projectIdChooserEditText).setText(project.number ?: "")
            view.findViewById<EditText>(R.id.projectNameChooserEditText).setText(project.name)
            // Parts are joined with single spaces and null parts become empty while their spaces
            // stay, so address "12 Main", city null, state "CA", zip null gives "12 Main  CA ".
            view.findViewById<EditText>(R.id.projectAddressEditEd).setText(
                "${project.address ?: ""} " +
                        "${project.city ?: ""} " +
                        "${project.state ?: ""} " +
                        (project.zipCode ?: "")
            )
            view.findViewById<EditText>(R.id.customerEt).setText(project.clientName)
            controller.hideProjectIdChooseMenu(view)
            controller.hideProjectNameChooseMenu(view)
        } else {
            // The chooser menus are left as they are when the fields are cleared.
            view.findViewById<EditText>(R.id.projectIdChooserEditText).text?.clear()
            view.findViewById<EditText>(R.id.projectNameChooserEditText).text?.clear()
            view.findViewById<EditText>(R.id.projectAddressEditEd).text?.clear()
            view.findViewById<EditText>(R.id.customerEt).text?.clear()
        }
    }
}
