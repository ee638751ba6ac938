/*
 * Handles a picked meal duration for one day row. It sets that day's meal end, adds a meal_out
 * note, saves through the view model and redraws the list.
 */
package com.elrilix.whitelabel.controller.timesheet

import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimePickerData
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

/**
 * The duration picker gives hours and minutes; the meal ends that long after the meal start. The
 * picker offers no time zone, so the day's zone is kept.
 */
internal class MealDurationSelected(private val data: ViewBindingData<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>, private val controller: TimeSheetController, private val recyclerAdapter: RxRecyclerViewAdapter<TimeSheetController.DayViewHolder, TimeSheetViewModel.TimeSheetDay>) : (TimePickerData) -> Unit {

    override fun invoke(it: TimePickerData) {
        // Without a meal start there is nothing to add the duration to, so the pick is dropped and
        // no note is added.
        val mealStartTime = data.data.mealStartTime ?: return
        data.data.mealEndTime = TimeUtils.addHoursAndMinutesToTime(mealStartTime, it)
        data.data.notes.add(TimeCardNote(data.data.timecard, "meal_out", it.note))
        controller.viewModel.updateTime(data.data, true)
        recyclerAdapter.notifyDataSetChanged()
        // The day is recorded on the controller only after a successful save path, so an early
        // return leaves lastEditedDay as it was.
        controller.lastEditedDay = data.data.day
    }

}
