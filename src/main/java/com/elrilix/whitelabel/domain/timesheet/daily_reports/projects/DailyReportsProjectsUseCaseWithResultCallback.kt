/*
 * getProjects takes only a date, so the list it loads depends on that day alone, and the list
 * reaches the caller only through the callback.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.projects

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import java.util.Date

/**
 * Contract for loading the projects a daily report can be written for on a date; the result is
 * null when the request fails.
 */
interface DailyReportsProjectsUseCaseWithResultCallback {

    fun getProjects(date: Date, callback: OnUseCaseResult<List<DailyReportProject>>)

}
