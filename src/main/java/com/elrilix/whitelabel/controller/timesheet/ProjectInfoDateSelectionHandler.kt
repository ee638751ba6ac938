/*
 * Lets the user pick the project info date. A date dialog opens at the shared calendar's date, and
 * a chosen date updates that calendar, the view model's projectInfoDate and the date field.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

/**
 * Opens a date picker seeded from the shared calendar; a picked date is written back to that same
 * calendar, so later picks start from the last choice.
 */
internal class ProjectInfoDateSelectionHandler(private val nowTime: Calendar,
                                              private val controller: TMTicketsController,
                                              private val view: View) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // Only year, month and day are changed, so the hour and minutes already in nowTime stay in
        // the Date given to the view model. Picking the 5th on a calendar holding 14:30 stores the
        // 5th at 14:30.
        val datePicker =
                DatePickerDialog.newInstance(
                        { _, year, month, day ->
                            nowTime.set(Calendar.YEAR, year)
                            // Calendar months start at zero, and the picker hands back that same
                            // zero-based month, so it is set unchanged.
                            nowTime.set(Calendar.MONTH, month)
                            // nowTime belongs to the caller and is changed in place, so any other
                            // reader of it sees the new date too.
                            nowTime.set(Calendar.DAY_OF_MONTH, day)
                            (controller.viewModel as TMTicketsViewModel).projectInfoDate.value = nowTime.time
                            // The view model gets the date before the field text changes, so both
                            // hold the same moment.
                            view.findViewById<EditText>(R.id.dateEt).setText(DateOnlyDate.formatDateWithDay(nowTime.timeInMillis))
                        },
                        nowTime.get(Calendar.YEAR),
                        nowTime.get(Calendar.MONTH),
                        nowTime.get(Calendar.DAY_OF_MONTH)
                )
        // Needs an attached activity; with a null activity this throws.
        datePicker.show((controller.activity!! as AppCompatActivity).supportFragmentManager, "date")
    }
}
