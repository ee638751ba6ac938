/*
 * Turns the Intent from a tapped notification into navigation: the "type" string extra picks the
 * target, and all extras go along to notificationNavigateUseCase.
 */
package com.elrilix.whitelabel.domain.notification

import android.content.Intent
import android.util.Log

class HandleNotificationIntentUseCase(
        private val notificationNavigateUseCase: NotificationNavigateUseCase
) {

    companion object {
        private const val TAG = "HandleNotIntentUseCase"
    }


    suspend fun run(intent: Intent) {
        val type = intent.getStringExtra("type")
        // An intent without a type is only logged and opens nothing.
        if (type != null)
            notificationNavigateUseCase.run(type, intent.extras)
        else
            Log.d(TAG, "notification intent doesn't have needed extras")
    }
}
