/*
 * Fetches the image record for a signature id on an IO thread. On the main thread, it gives the
 * callback an Image that carries only the SIGNATURE owner type and the fetched URL.
 */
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

class GetSignatureImageUseCase(val service: NetworkService) : GetSignatureImageUseCaseWithResultCallback<Image?> {

    override fun getSignatureImage(signatureId: Long, callback: OnUseCaseResult<Image?>) {
        service.getImage(signatureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError { t ->
                    Log.d(GetSignatureImageUseCase::class.java.simpleName, "onError: $t")
                    // On failure the callback gets null here. onErrorReturnNull then emits a null
                    // that the subscriber skips, so the callback runs only once.
                    callback.onFinished(null)
                }
                .onErrorReturnNull()
                .subscribe {
                    // Every other Image field is left null.
                    if (it != null) callback.onFinished(Image(
                            null, null, null, null, null, null, null,
                            ImageOwnerType.SIGNATURE,
                            it?.url,
                            null, null, null, null, null, null, null, null, null
                    ))
                }
    }

}
