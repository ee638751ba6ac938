/*
 * Fetches time-sheet user lists from NetworkService for a supervisor or a user over an optional
 * period. The request runs on an IO thread and the result is delivered through the OnUseCaseResult
 * callback on the Android main thread. Both methods use the same pipeline and differ only in the
 * service call.
 */
package com.elrilix.whitelabel.domain.timesheet

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.network.NetworkService
import java.util.Date
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class TimeSheerUsersUseCase(val service: NetworkService) : TimeSheetUsersUseCaseWithResultCallback<TimeSheetUsers> {

    override fun getAvailableUsers(supervisorId: Long, periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<TimeSheetUsers>) {
        service.getTimeSheetAvailableUsers(supervisorId, periodFrom, periodTo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError {
                    Log.d(TimeSheerUsersUseCase::class.java.simpleName, "onError: $it")
                    callback.onFinished(null)
                }
                .onErrorReturnNull()
                .subscribe { if (it != null) callback.onFinished(it) }
    }

    override fun getAvailableSupervisors(userId: Long, periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<TimeSheetUsers>) {
        service.getTimeSheetAvailableSupervisors(userId, periodFrom, periodTo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError {
                    Log.d(TimeSheerUsersUseCase::class.java.simpleName, "onError: $it")
                    callback.onFinished(null)
                }
                .onErrorReturnNull()
                .subscribe { if (it != null) callback.onFinished(it) }
    }
}
