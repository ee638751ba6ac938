/*
 * Updates the employee chooser when the selected user changes: a user shows their formatted name
 * and turns the save button on with the accent colour.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.model.InternalUser

internal class EmployeeChooserUserBinder(private val view: View, private val controller: TimeSheetController) : (InternalUser?) -> Unit {

    override fun invoke(user: InternalUser?) {
        if (user != null) {
            view.findViewById<TextView>(R.id.employeeChooserText).text = controller.viewModel.userObjectToNameSurname(user)
            view.findViewById<Button>(R.id.saveTimeSheetBtn).setBackgroundColor(controller.getColor(R.color.colorAccent))
            view.findViewById<Button>(R.id.saveTimeSheetBtn).isEnabled = true
        } else {
            view.findViewById<TextView>(R.id.employeeChooserText).text = ""
        }
    }

}
