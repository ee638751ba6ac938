/*
 * Posts a T&M ticket through the network service on the IO scheduler and hands the result to the
 * callback on the Android main thread, reporting any error as null.
 */
package com.elrilix.whitelabel.domain.timesheet.time_and_material

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class TMUseCase(val service: NetworkService) : TMUseCaseWithResultCallback<TMTicket> {
    override fun postTMTicket(tmTicket: TMTicket, callback: OnUseCaseResult<TMTicket?>) {
        val observable = service.postTMTicket(tmTicket).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread());
        val safeObservable = observable.onError { Log.d(TMUseCase::class.java.simpleName,
                                                        "onError: " + it);callback.onFinished(null) }.onErrorReturnNull()
        // The ?.let drops the null that onErrorReturnNull emits after an error, so a failed post
        // reaches the callback only once.
        safeObservable.subscribe { it?.let { callback.onFinished(it) } }
    }
}
