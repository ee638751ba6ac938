/*
 * getCrewUsers is keyed by both a date and a project id, and it passes the loaded list to the
 * callback instead of returning it.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import java.util.Date

/**
 * Contract for loading the crew users of a project on a date; the result is null when the request
 * fails.
 */
interface DailyReportsCrewUsersUseCaseWithResultCallback {

    fun getCrewUsers(date: Date, projectId: Long, callback: OnUseCaseResult<List<CrewUser>>)

}
