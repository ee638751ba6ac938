/*
 * Turns an issue push message into a notification on the issue channel after raising the
 * open-issue changed flag on the account's notification manager. The extras carry the type and the
 * answer id, plus the answer type when the message has one.
 */
package com.elrilix.whitelabel.domain.notification

import android.util.Log
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.NotificationHandler
import com.elrilix.whitelabel.util.NotificationUtil
import javax.inject.Inject

class IssueNotifyUseCase @Inject constructor(
        private val notificationHandler: NotificationHandler,
        private val accountManager: AccountManager
) {
    /**
     * Posts a notification about one issue; tapping it opens that issue through "answer_id". The
     * open issues are marked changed first, so an open issues screen reloads its list.
     */
    fun run(type: String, data: Map<String, String>) {
        val answerId = data[NotificationUtil.Key.ANSWER_ID]
        // Without an answer id, nothing is flagged and nothing is posted.
        if (answerId == null) {
            Log.d(TAG, "invalid message data")
            return
        }
        accountManager.notificationManager.openIssueChanged = true

        val extras = mutableMapOf(NotificationUtil.Key.TYPE to type, NotificationUtil.Key.ANSWER_ID to answerId)
        data[NotificationUtil.Key.ANSWER_TYPE]?.let { extras[NotificationUtil.Key.ANSWER_TYPE] = it }
        // A missing title or body becomes an empty string instead of dropping the message.
        notificationHandler.createAndSendSimpleNotification(
                data[NotificationUtil.Key.TITLE] ?: "",
                data[NotificationUtil.Key.BODY] ?: "",
                extras,
                NotificationUtil.Channel.Issue.ID)
    }

    companion object {
        private const val TAG = "IssueNotifyUseCase"
    }
}
