/*
 * Shows the supervisor edit icon only while the time sheet state is EDIT; every other state, and
 * null, hides it with GONE.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.ImageView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

internal class SupervisorEditIconBinder(private val view: View) : (TimeSheetViewModel.Companion.TIMESHEET_STATE?) -> Unit {

    override fun invoke(it: TimeSheetViewModel.Companion.TIMESHEET_STATE?) {
        // Comparing with == needs no separate null check, because null is simply unequal to EDIT.
        if (it == TimeSheetViewModel.Companion.TIMESHEET_STATE.EDIT) {
            view.findViewById<ImageView>(R.id.supervisorEditIcon).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.supervisorEditIcon).visibility = View.GONE
        }
    }

}
