/*
 * Entry point for push message data: it reads the type key and dispatches to the injected news,
 * open-issue count or issue notification use case.
 */
package com.elrilix.whitelabel.domain.notification

import android.util.Log
import com.elrilix.whitelabel.domain.notification.company_news.CompanyNewsNotificationUseCase
import com.elrilix.whitelabel.domain.notification.count.CountNotificationUseCase
import com.elrilix.whitelabel.util.NotificationUtil
import javax.inject.Inject

class HandleMessageDataUseCase @Inject constructor(
        private val companyNewsNotificationUseCase: CompanyNewsNotificationUseCase,
        private val countNotificationUseCase: CountNotificationUseCase,
        private val issueNotifyUseCase: IssueNotifyUseCase
) {

    /**
     * Hands a push message's data to the use case for its "type"; the type strings are those that
     * NotificationNavigateUseCase routes when the notification is tapped. Other types are only
     * logged.
     */
    fun run(data: Map<String, String>) {
        // A message without a type key gives null, which matches no branch and is logged as
        // unknown.
        val type = data[NotificationUtil.Key.TYPE]
        Log.d(TAG, "Message type: $type")
        when (type) {
            NotificationUtil.Type.COMPANY_NEWS_TYPE -> companyNewsNotificationUseCase.run(data)
            NotificationUtil.Type.OPEN_ISSUE_COUNT -> countNotificationUseCase.run(data)
            // The four issue types share one handler and pass their type on, so the posted
            // notification keeps it among its extras.
            NotificationUtil.Type.ISSUE_NOT_AVAILABLE,
            NotificationUtil.Type.ISSUE_ASSIGNED,
            NotificationUtil.Type.ISSUE_PENDING_APPROVAL,
            NotificationUtil.Type.ISSUE_RESOLVED -> issueNotifyUseCase.run(type, data)
            else -> Log.d(TAG, "Unknown type of message")
        }
    }

    companion object {
        private const val TAG = "MessageDataUseCase"
    }
}
