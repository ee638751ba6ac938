/*
 * Handles the two outcomes of the activity dialog for one row of the day's activity adapter.
 * Saving writes the edited activity back at the stored index, has the view model update the day's
 * time and refreshes the list. Cancelling discards the edit. Both paths hide the dialog and make
 * the content layout non-focusable.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.ActivityToShow

class ActivitiesAdapterResultListener(private val controller: TimeSheetController.ActivitiesAdapter,
                                      private val index: Int) : ActivityView.ResultClickListener {
    override fun onSave(activityToShow: ActivityToShow) {
        controller.activities[index] = activityToShow
        controller.rootController.viewModel.updateTime(controller.day)
        controller.notifyDataSetChanged()

        controller.parentView.findViewById<ActivityView>(R.id.dialog_activity).visibility = View.GONE
        controller.parentView.findViewById<LinearLayout>(R.id.content).isFocusable = false
    }

    override fun onCancel() {
        controller.parentView.findViewById<ActivityView>(R.id.dialog_activity).visibility = View.GONE
        controller.parentView.findViewById<LinearLayout>(R.id.content).isFocusable = false
    }

}
