/*
 * Reads an open-issue count from message data and stores it on the account's notification manager.
 * When the count is not zero, it also posts an Open Issues notification whose body uses the count.
 * getCount treats a missing key as zero, so that case sends nothing.
 */
package com.elrilix.whitelabel.domain.notification.count

import android.util.Log
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.NotificationHandler
import javax.inject.Inject

class CountNotificationUseCase @Inject constructor(
        private val notificationHandler: NotificationHandler,
        private val accountManager: AccountManager,
) {
    fun run(data: Map<String, String>) {
        val count = getCount(data)
        // The count is stored before the zero check, so a zero count still resets the stored
        // value.
        accountManager.notificationManager.openIssuesCount = count
        if (count == 0) return
        notificationHandler.createAndSendSimpleNotification(
                getNotificationTitle(),
                getNotificationBody(count),
                getNotificationExtras(),
                "ccs_open_issues_counter_channel_id",
                count,
                NOTIFICATION_ID)
    }

    private fun getCount(data: Map<String, String>): Int {
        return if (data.containsKey("count")) {
            // A value that is not a number makes parseInt throw NumberFormatException, and run
            // does not catch it.
            Integer.parseInt(data["count"]!!)
        } else {
            Log.d(TAG, "invalid message data")
            0
        }
    }

    private fun getNotificationTitle() = "Open Issues"

    /**
     * The body is singular unless the count is above one: 1 gives "1 open issue" and 3 gives "3
     * open issues".
     */
    private fun getNotificationBody(count: Int) = if (count > 1) "$count open issues" else "$count open issue"

    private fun getNotificationExtras() = mapOf("type" to "open-issue-count")

    companion object {
        private const val TAG = "CountNotifyUseCase"
        private const val NOTIFICATION_ID = 942358
    }
}
