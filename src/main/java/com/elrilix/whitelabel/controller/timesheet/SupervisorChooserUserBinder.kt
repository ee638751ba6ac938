/*
 * Shows the selected supervisor's formatted name, or an empty label for null, and then copies the
 * label into the view model.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.InternalUser

internal class SupervisorChooserUserBinder(private val view: View, private val controller: TimeSheetController) : (InternalUser?) -> Unit {

    override fun invoke(user: InternalUser?) {
        if (user != null) {
            view.findViewById<TextView>(R.id.supervisorChooserText).text = controller.viewModel.userObjectToNameSurname(user)
        } else {
            view.findViewById<TextView>(R.id.supervisorChooserText).text = ""
        }

        // Reading the TextView back makes supervisorName empty when user is null and the formatted
        // name otherwise.
        controller.viewModel.supervisorName.value = view.findViewById<TextView>(R.id.supervisorChooserText).text.toString()
    }

}
