/*
 * Registers this device's notification token with the server when one is stored, and does nothing
 * otherwise. run only checks for a token. sendNotificationToken builds the registration from the
 * token, the service's appId and the device id, sends it on the io scheduler and logs the outcome
 * on the main thread. Failures are logged and replaced with an empty DeviceRegistrationResponse,
 * so the subscriber gets a value instead of an error.
 */
package com.elrilix.whitelabel.domain.gcm

import android.util.Log

import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.model.DeviceRegistrationResponse
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.POSTGCMDevice
import com.elrilix.whitelabel.util.AdvertisingId
import com.elrilix.whitelabel.util.NotificationDataManager

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SendDeviceGCMTokenUseCase(
    private val notificationDataManager: NotificationDataManager,
    var service: NetworkService
) : BaseUseCase() {

    companion object {
        private const val TAG = "SendGCMToken"
    }

    override fun run() {
        if (!notificationDataManager.notificationToken.isNullOrEmpty()) {
            sendNotificationToken()
        }
    }

    private fun sendNotificationToken() {
        log("sendRegistrationToServer ${notificationDataManager.notificationToken}")

        val appId = service.appId.toInt()
        Log.d(TAG, "deviceId: " + AdvertisingId.DEVICE_ID)
        // The second argument is the app id followed by _gcm; for example, an app id of 12 gives
        // 12_gcm.
        service.sendDeviceToken(POSTGCMDevice(
                notificationDataManager.notificationToken!!,
                "${appId}_gcm",
                appId,
                deviceId = AdvertisingId.DEVICE_ID
        ))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorReturn { tr: Throwable -> tr.printStackTrace()
            Log.e(TAG, "send device token error", tr)
            log("onError: $tr")
            DeviceRegistrationResponse()
        }
        .subscribe { device -> log("registered $device") }
    }
}
