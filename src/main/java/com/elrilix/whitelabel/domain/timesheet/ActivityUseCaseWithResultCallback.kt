/*
 * Declares how an activity is posted, with success reported asynchronously as a Boolean through a
 * callback.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.Activity

/**
 * Contract for activity use cases. The callback is told whether the activity was sent.
 */
interface ActivityUseCaseWithResultCallback<T> {

    fun postActivity(activity: Activity, callback: OnUseCaseResult<Boolean>)

}
