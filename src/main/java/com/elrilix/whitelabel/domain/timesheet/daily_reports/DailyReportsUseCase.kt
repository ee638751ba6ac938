/*
 * Posts a daily report through the network service and passes the id the server returns, or null
 * on failure, to the caller's callback; the request runs off the main thread and the result
 * arrives on it.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class DailyReportsUseCase(val service: NetworkService) :
    DailyReportsUseCaseWithResultCallback<Long> {
    override fun postDailyReport(dailyReport: DailyReport, callback: OnUseCaseResult<Long>) {
        service.postDailyReport(dailyReport)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d(DailyReportsUseCase::class.java.simpleName, "onError: $it")
                // This null is the only failure signal, because the null that onErrorReturnNull
                // emits next is dropped in subscribe.
                callback.onFinished(null)
            }.onErrorReturnNull()
            .subscribe {
                if (it != null){
                    callback.onFinished(it.id)
                }
            }


    }
}
