/*
 * Loads every cost code for the given projects one page at a time, 100 per request. Each page's
 * results go to the callback, and onFinished is called once paging stops.
 */
package com.elrilix.whitelabel.domain.timesheet

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResultWithFinish
import com.elrilix.whitelabel.model.CostCode
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class CostCodeUseCase(var service: NetworkService) : CostCodeUseCaseWithResultCallback<List<CostCode>> {

    override fun getCostCodesByProjectIds(projectIds: List<Long>, callback: OnUseCaseResultWithFinish<List<CostCode>>, page: Int) {
        service.getCostCodesByProjectIds(page, 100, projectIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnNull()
                .onError { t ->
                    Log.d(CostCodeUseCase::class.java.simpleName, "onError: $t")
                    callback.onFinished()
                }
                .subscribe { list ->
                    list?.results?.apply { callback.onResult(this) }
                    if (list?.next != null) {
                        // The next page is requested only after the current one arrives, so
                        // results reach the callback in page order (page 1, then 2, and so on)
                        // until no next link comes back.
                        getCostCodesByProjectIds(projectIds, callback, page + 1)
                    } else {
                        // A failed request also ends here. onErrorReturnNull turns the error into
                        // a null list, so no results are delivered and paging stops.
                        callback.onFinished()
                    }
                }
    }

}
