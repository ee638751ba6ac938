package com.elrilix.whitelabel.domain.timesheet.daily_reports.projects

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import java.util.Date
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class DailyReportsProjectsUseCase(val service: NetworkService) : DailyReportsProjectsUseCaseWithResultCallback {
    override fun getProjects(date: Date, callback: OnUseCaseResult<List<DailyReportProject>>) {
        // Network work runs on the io scheduler and results are delivered on the Android main
        // thread, so the callback may touch UI directly.
        val observable = service.getDailyReportProjects(date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The error is logged and reported as null before onErrorReturnNull turns it into a null
        // item, so the stream completes instead of erroring.
        val safeObservable = observable.onError {
                                               Log.d(DailyReportsProjectsUseCase::class.java.simpleName,
                                                                                                  "onError: " + it)
                                               callback.onFinished(null)
                                           }
                                       .onErrorReturnNull();
        // The null item after an error is skipped, since the error step has already reported it;
        // a response with null results reaches the callback as null.
        safeObservable.subscribe { if (it != null) callback.onFinished(it.results) }
    }
}
