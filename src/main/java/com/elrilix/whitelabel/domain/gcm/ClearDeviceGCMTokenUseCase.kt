/*
 * Asks the server to remove this device's notification token and then tells the callback it is
 * finished. With no stored token it finishes at once without a network call.
 */
package com.elrilix.whitelabel.domain.gcm

import android.util.Log

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithCallback
import com.elrilix.whitelabel.domain.base.OnUseCaseFinished
import com.elrilix.whitelabel.network.DELETEGCMDevice
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.NotificationDataManager

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class ClearDeviceGCMTokenUseCase(var notificationDataManager: NotificationDataManager,
                                 var service: NetworkService): BaseUseCaseWithCallback() {

    override fun run(callback: OnUseCaseFinished) {
        if (!notificationDataManager.notificationToken.isNullOrEmpty()) {
            // The request runs on the io scheduler and is observed on the main thread, so the
            // callback fires on the main thread.
            service.removeDeviceToken(notificationDataManager.notificationToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { Log.d("CCSFirebaseService", "onError: $it") }
                    .onErrorReturn { error -> DELETEGCMDevice(error.toString()) }
                    .subscribe { device ->
                        Log.d("CCSFirebaseService", "token removed $device")

                        // Also reached on failure: onErrorReturn turns any error into a
                        // DELETEGCMDevice holding the error text, so the callback fires either
                        // way.
                        callback.onFinished()

                    }
        } else {
            // If we don't have a token, onFinished can be called immediately
            callback.onFinished()
        }
    }
}
