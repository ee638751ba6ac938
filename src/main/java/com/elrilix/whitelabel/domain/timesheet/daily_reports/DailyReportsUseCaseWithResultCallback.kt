/*
 * Declares sending a DailyReport body, with the server's reply delivered through a callback.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for sending a daily report; the result is null when the request fails.
 */
interface DailyReportsUseCaseWithResultCallback<T> {

    fun postDailyReport(dailyReport: DailyReport, callback: OnUseCaseResult<T>)

}
