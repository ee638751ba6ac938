/*
 * Declares one asynchronous operation: postCrew returns nothing and delivers its outcome only
 * through the callback, with T chosen by the implementer.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for sending one crew row of a daily report; the result is null when the request fails.
 */
interface DailyReportsCrewUseCaseWithResultCallback<T> {

    fun postCrew(crew: Crew, callback: OnUseCaseResult<T>)

}
