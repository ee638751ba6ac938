/*
 * Declares uploading a signature image from a file location, with the result returned through a
 * callback.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for uploading a signature image file; the result is null when the upload fails.
 */
interface UploadSignatureImageUseCaseWithResultCallback<T> {

    fun uploadSignatureImage(fileUrl: String, callback: OnUseCaseResult<T>)

}
