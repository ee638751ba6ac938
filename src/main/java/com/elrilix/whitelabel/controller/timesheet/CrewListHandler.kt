/*
 * Takes a crew list and publishes its headcount and summed seconds, both to two text views and to
 * the controller's DailyReportsViewModel.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel

internal class CrewListHandler(
    private val view: View,
    private val controller: DailyReportsController
) : (List<CrewUser>) -> Unit {

    override fun invoke(p1: List<CrewUser>) {
        // The count goes to the view before the view model, and the cast throws if the controller
        // holds another view model type.
        view.findViewById<TextView>(R.id.totalNumberValue).text = p1.size
            .toString()
        (controller.viewModel as DailyReportsViewModel).totalWorkers
            .value = p1.size.toLong()
        // An empty list leaves both totals at zero, and the sum is kept as a Float.
        var totalSeconds = 0f
        p1.forEach { user -> totalSeconds += user.totalSeconds }
        view.findViewById<TextView>(R.id.totalHoursValue).text =
            TimeUtils.convertFloatToHoursAndMinutes(totalSeconds)
        (controller.viewModel as DailyReportsViewModel).totalSeconds
            .value = totalSeconds
    }
}
