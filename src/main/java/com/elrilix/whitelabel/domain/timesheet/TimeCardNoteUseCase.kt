/*
 * Posts a TimeCardNote through the NetworkService on an IO thread and reports success or failure
 * once, on the main thread, through a Boolean callback.
 */
package com.elrilix.whitelabel.domain.timesheet

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.Activity
import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.network.NetworkService
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class TimeCardNoteUseCase(val service: NetworkService) : TimeCardNoteUseCaseWithResultCallback<Activity> {

    override fun postTimeCardNote(timeCardNote: TimeCardNote, callback: OnUseCaseResult<Boolean>) {
        // The error handler sets this flag. The subscriber still receives the null that
        // onErrorReturnNull substitutes, and the flag keeps it from reporting true after false has
        // already been sent.
        var failed = false
        service.postTimeCardNote(timeCardNote)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError { t ->
                    Log.d(TimeCardNoteUseCase::class.java.simpleName, "onError: $t")
                    failed = true
                    callback.onFinished(false)
                }
                .onErrorReturnNull()
                .subscribe {
                    if (!failed) callback.onFinished(true)
                }
    }

}
