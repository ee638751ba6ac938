/*
 * Contract for loading and posting time sheets with asynchronous OnUseCaseResult callbacks; T is
 * the type returned by the get calls, while posting always uses TimeSheet.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.TimeSheet
import java.util.Date

interface TimeSheetUseCaseWithResultCallback<T> {

    fun getTimeSheet(timeSheetId: Long, callback: OnUseCaseResult<T>)

    fun getTimeSheets(periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<List<T>>)

    fun postTimeSheet(timeSheet: TimeSheet, callback: OnUseCaseResult<TimeSheet>)

}
