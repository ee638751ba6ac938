/*
 * Declares loading one signature image by its id, with the result delivered through a callback.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for loading a signature image; the result is null when the request fails.
 */
interface GetSignatureImageUseCaseWithResultCallback<T> {

    fun getSignatureImage(signatureId: Long, callback: OnUseCaseResult<T>)

}
