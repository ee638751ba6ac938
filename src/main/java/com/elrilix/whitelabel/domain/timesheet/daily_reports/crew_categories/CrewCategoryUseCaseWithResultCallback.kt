/*
 * getCrewCategory takes no parameters and returns nothing, so the loaded list reaches the caller
 * only through the callback.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for loading the crew categories; the result is null when the request fails.
 */
interface CrewCategoryUseCaseWithResultCallback {

    fun getCrewCategory(callback: OnUseCaseResult<List<CrewCategory>>)

}
