/*
 * Opens a date picker seeded from the shared Calendar. On selection it overwrites only that
 * Calendar's year, month and day, so time-of-day fields are kept. It then pushes the resulting
 * Date into the view model's projectInfoDate and shows the formatted date in the date field.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

internal class DateSelectionHandler(
    private val nowTime: Calendar,
    private val controller: DailyReportsController,
    private val view: View
) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        val datePickerDialog = DatePickerDialog.newInstance(
            { _, year, month, day ->
                nowTime[Calendar.YEAR] = year
                // The month goes straight between Calendar.MONTH and the picker, so both sides use
                // the same zero-based value.
                nowTime[Calendar.MONTH] = month
                nowTime[Calendar.DAY_OF_MONTH] = day

                (controller.viewModel as DailyReportsViewModel).projectInfoDate
                    .value = nowTime.time
                val dateEditText = view.findViewById<EditText>(R.id.dateEt)
                dateEditText.setText(DateOnlyDate.formatDateWithDay(nowTime.timeInMillis))
            },
            nowTime[Calendar.YEAR],
            nowTime[Calendar.MONTH],
            nowTime[Calendar.DAY_OF_MONTH]
        )
        // The double-bang throws if the controller has no attached activity.
        datePickerDialog.show(
            (controller.activity!! as AppCompatActivity).supportFragmentManager,
            "date"
        )
    }
}
