package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class DailyReportsCrewUseCase(val service: NetworkService) :
    DailyReportsCrewUseCaseWithResultCallback<CrewResponse> {
    /**
     * On error only the onError step reports null, because subscribe skips null values. The
     * response is passed on unchanged, and delivery happens on the main thread.
     */
    override fun postCrew(crew: Crew, callback: OnUseCaseResult<CrewResponse>) {
        service.postCrew(crew)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d(DailyReportsCrewUseCase::class.java.simpleName, "onError: $it")
                callback.onFinished(null)
            }.onErrorReturnNull()
            .subscribe {
                if (it != null) callback.onFinished(it)
            }
    }
}
