/*
 * Declares two lookups in opposite directions: the users available to a supervisor and the
 * supervisors available to a user, each optionally bounded by period dates.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import java.util.Date

/**
 * Contract for looking up who may appear on a time sheet for a period. Results may be null when a
 * request fails.
 */
interface TimeSheetUsersUseCaseWithResultCallback<T> {

    fun getAvailableUsers(supervisorId: Long, periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<T>)

    fun getAvailableSupervisors(userId: Long, periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<T>)

}
