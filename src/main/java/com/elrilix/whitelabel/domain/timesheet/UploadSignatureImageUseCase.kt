package com.elrilix.whitelabel.domain.timesheet

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

/**
 * Uploads an image record that carries only the local file URL and the SIGNATURE owner type; all
 * other fields stay null. The callback receives the new image id, or null.
 */
class UploadSignatureImageUseCase(val service: NetworkService) : UploadSignatureImageUseCaseWithResultCallback<Long> {
    override fun uploadSignatureImage(fileUrl: String, callback: OnUseCaseResult<Long>) {
        val imageObject = Image(
            _id = null,
            id = null,
            dirtyAt = null,
            isVisible = null,
            user = null,
            externalContact = null,
            ownerId = null,
            ownerType = ImageOwnerType.SIGNATURE,
            url = null,
            lat = null,
            lng = null,
            locationRadius = null,
            locationAge = null,
            uploadedAt = null,
            filename = fileUrl,
            createdDate = null)

        // The request runs on the io scheduler and the callback runs on the main thread. On error
        // the callback gets null from the onError step; the null that onErrorReturnNull then emits
        // is skipped.
        service.uploadImage(imageObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d(UploadSignatureImageUseCase::class.java.simpleName, "onError: $it")
                callback.onFinished(null)
            }.onErrorReturnNull()
            .subscribe {
                if (it != null) callback.onFinished(it.id)
            }
    }
}
