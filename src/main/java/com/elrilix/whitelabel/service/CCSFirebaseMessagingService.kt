/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message goes unchanged to an injected
 * use case, and a new registration token is stored on the account's notification manager, then
 * sent through a use case built from that manager and the network service. Injection runs in the
 * constructor, so the lateinit fields are filled before either callback reads them.
 */
package com.elrilix.whitelabel.service

import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.gcm.SendDeviceGCMTokenUseCase
import com.elrilix.whitelabel.domain.notification.HandleFirebaseRemoteMessageUseCase
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.AccountManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class CCSFirebaseMessagingService : FirebaseMessagingService() {
    @Inject
    lateinit var handleFirebaseRemoteMessageUseCase: HandleFirebaseRemoteMessageUseCase

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var service: NetworkService

    init {
        DaggerService.appComponent.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleFirebaseRemoteMessageUseCase.run(remoteMessage)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
        // A token equal to the stored one is ignored, so a repeated delivery neither rewrites it
        // nor sends it again.
        if (accountManager.notificationManager.notificationToken != token) {
            accountManager.notificationManager.notificationToken = token
            val sendGCMTokenUseCase = SendDeviceGCMTokenUseCase(
                accountManager.notificationManager,
                service
            )
            sendGCMTokenUseCase.run()
        }
    }

    companion object {
        const val TAG = "CCSFirebaseService"
    }
}
