/*
 * Declares a paged cost code lookup for several projects at once; it starts at page 1 unless
 * another page is given.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResultWithFinish

/**
 * Contract for cost code use cases. Each loaded page reaches onResult, and onFinished follows the
 * last page or a failure.
 */
interface CostCodeUseCaseWithResultCallback<T> {

    fun getCostCodesByProjectIds(projectIds: List<Long>, callback: OnUseCaseResultWithFinish<T>, page: Int = 1)

}
