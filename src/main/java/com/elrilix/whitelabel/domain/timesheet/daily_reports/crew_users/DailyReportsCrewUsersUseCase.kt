/*
 * Loads the crew users for one date and project from the network service on an I/O thread and
 * passes their results to the callback on the main thread.
 */
package com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import java.util.Date
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class DailyReportsCrewUsersUseCase(val service: NetworkService):DailyReportsCrewUsersUseCaseWithResultCallback {
    override fun getCrewUsers(date: Date, projectId: Long, callback: OnUseCaseResult<List<CrewUser>>) {
        service.getDailyReportCrewUsers(date,projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError {
                    // On failure the error is only logged here; onErrorReturnNull then emits null,
                    // so the subscriber below passes null to the callback instead of a list.
                    Log.d(DailyReportsCrewUsersUseCase::class.java.simpleName,"onError: $it")
                }
                .onErrorReturnNull()
                .subscribe { response->
                    callback.onFinished(response?.results)
                }
    }
}
