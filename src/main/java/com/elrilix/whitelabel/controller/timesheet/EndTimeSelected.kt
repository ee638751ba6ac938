/*
 * Applies a time-picker result as the end time of one timesheet day row, then saves the day and
 * redraws the list.
 */
package com.elrilix.whitelabel.controller.timesheet

import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimePickerData
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

internal class EndTimeSelected(private val data: ViewBindingData<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>, private val controller: TimeSheetController, private val recyclerAdapter: RxRecyclerViewAdapter<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>) : (TimePickerData) -> Unit {

    override fun invoke(it: TimePickerData) {
        // TimeUtils builds the new value from the previous end time, the picker result and the
        // day's date.
        data.data.endTime = TimeUtils.formatTimePickerToTime(data.data.endTime, it, data.data.date)
        // Every pick appends a new note tagged time_out, so picking twice leaves two notes.
        data.data.notes.add(TimeCardNote(data.data.timecard, "time_out", it.note))
        data.data.timeZone = it.timezone
        // The view model gets the day only after the time, note and time zone are all set, so the
        // update carries all three.
        controller.viewModel.updateTime(data.data, true)
        recyclerAdapter.notifyDataSetChanged()
        controller.lastEditedDay = data.data.day
    }

}
