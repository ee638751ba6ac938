/*
 * postTMValue posts one TMValue, and its result arrives only through the callback, typed T? so it
 * may be absent.
 */
package com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for sending one hours or material line of a T&M ticket; the result is null when the
 * request fails.
 */
interface TMValuesUseCaseWithResultCallback<T> {

    fun postTMValue(tmValue: TMValue, callback: OnUseCaseResult<T?>)

}
