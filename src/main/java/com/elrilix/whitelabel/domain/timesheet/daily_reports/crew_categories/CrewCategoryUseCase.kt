/*
 * Fetches the crew category list from the network service on an I/O thread and hands its results
 * to the callback on the main thread.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class CrewCategoryUseCase(val service: NetworkService): CrewCategoryUseCaseWithResultCallback {
    override fun getCrewCategory(callback: OnUseCaseResult<List<CrewCategory>>) {
        service.getCrewCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError {
                    Log.d(CrewCategoryUseCase::class.java.simpleName,"onError: $it")
                    // A failure is reported here as null; onErrorReturnNull then turns the error
                    // into a null item, which the null check below skips, so the callback fires
                    // once.
                    callback.onFinished(null)
                }
                .onErrorReturnNull()
                .subscribe { response->
                    if (response != null) {
                        callback.onFinished(response.results)
                    }
                }
    }
}
