/*
 * Handles an incoming Firebase message. When accountManager holds a token, the message's data map
 * goes to handleMessageDataUseCase; otherwise only the sender is logged.
 */
package com.elrilix.whitelabel.domain.notification

import android.util.Log
import com.elrilix.whitelabel.util.AccountManager
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

class HandleFirebaseRemoteMessageUseCase @Inject constructor(
		private val handleMessageDataUseCase: HandleMessageDataUseCase,
        private val accountManager: AccountManager
) {

	companion object {
		private const val TAG = "FirebaseMessageUseCase"
	}

	fun run(remoteMessage: RemoteMessage) {
		Log.d(TAG, "From: ${remoteMessage.from}")
		if (accountManager.token == null) return

		remoteMessage.data.isNotEmpty()
		Log.d(TAG, "Message data payload: ${remoteMessage.data}")
		// The data map is passed on whether or not it is empty.
		handleMessageDataUseCase.run(remoteMessage.data)

		// The notification part is only logged here and is never shown.
		remoteMessage.notification?.let {
			Log.d(TAG, "Message Notification Body: ${it.body}")
		}
	}
}
