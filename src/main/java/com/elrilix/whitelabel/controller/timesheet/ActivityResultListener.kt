/*
 * Handles the activity dialog's result for one timesheet day row. Saving adds the activity to that
 * day, sends the day to the view model, redraws the list and marks the day as last edited. Saving
 * and cancelling both hide the dialog and make the content layout focusable again.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.LinearLayout
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.ActivityToShow
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

class ActivityResultListener(private val data: ViewBindingData<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>, private val controller: TimeSheetController, private val recyclerAdapter: RxRecyclerViewAdapter<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>, private val view: View) : ActivityView.ResultClickListener{
    override fun onSave(activityToShow: ActivityToShow) {
        // If the day has no activities list, the safe call skips the add, but the update, redraw
        // and last-edited steps below still run.
        data.data.activities?.add(activityToShow)
        controller.viewModel.updateTime(data.data)
        recyclerAdapter.notifyDataSetChanged()
        controller.lastEditedDay = data.data.day
        view.findViewById<ActivityView>(R.id.dialog_activity).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.content).isFocusable = true
    }

    override fun onCancel() {
        view.findViewById<ActivityView>(R.id.dialog_activity).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.content).isFocusable = true
    }

}
