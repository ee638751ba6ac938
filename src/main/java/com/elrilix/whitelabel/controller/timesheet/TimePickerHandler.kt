/*
 * Applies a time picker result to one day row. It rebuilds the start time from the old value, the
 * picked data and the row's date, records the picker's note as a time_in note and stores the
 * timezone. It then asks the view model to update the day and redraws the whole list.
 */
package com.elrilix.whitelabel.controller.timesheet

import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimePickerData
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

internal class TimePickerHandler(
        private val data: ViewBindingData<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>,
        private val controller: TimeSheetController,
        private val recyclerAdapter: RxRecyclerViewAdapter<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>
) : (TimePickerData) -> Unit {

    override fun invoke(it: TimePickerData) {
        //local update
        data.data.startTime = TimeUtils.formatTimePickerToTime(data.data.startTime, it, data.data.date)

        // Each call appends a new note, so repeated picks add repeated entries.
        data.data.notes.add(TimeCardNote(data.data.timecard, "time_in", it.note))
        data.data.timeZone = it.timezone

        controller.viewModel.updateTime(data.data, true)
        recyclerAdapter.notifyDataSetChanged()
        // This is set after the update so the controller knows which day was edited last.
        controller.lastEditedDay = data.data.day
    }
}
