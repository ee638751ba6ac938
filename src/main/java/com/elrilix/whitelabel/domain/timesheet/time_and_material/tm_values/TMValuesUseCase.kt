/*
 * Posts a T&M value through the network service on the IO scheduler and passes the returned id to
 * the callback on the Android main thread, reporting errors as null.
 */
package com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class TMValuesUseCase(val service: NetworkService) : TMValuesUseCaseWithResultCallback<TMValueId> {
    override fun postTMValue(tmValue: TMValue, callback: OnUseCaseResult<TMValueId?>) {
        val observable = service.postTMValue(tmValue).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread());
        // The error step reports null first; onErrorReturnNull then replaces the error with a null
        // item, so the subscriber, which has no error handler, never receives an error.
        val safeObservable = observable.onError { Log.d(TMValuesUseCase::class.java.simpleName,
                                                        "onError: " + it);callback.onFinished(null) }
                .onErrorReturnNull()
        // The null that onErrorReturnNull emits after an error is skipped, since the error step has
        // already reported it.
        safeObservable.subscribe { if (it != null) callback.onFinished(it) }
    }
}
