/*
 * Turns a company news push message into a custom notification on the news channel, carrying the
 * news type and id as extras.
 */
package com.elrilix.whitelabel.domain.notification.company_news

import android.util.Log
import com.elrilix.whitelabel.util.NotificationHandler
import com.elrilix.whitelabel.util.NotificationUtil
import javax.inject.Inject

class CompanyNewsNotificationUseCase @Inject constructor(
        private val notificationHandler: NotificationHandler
) {
    /**
     * Posts a news notification; tapping it opens the news item through its "newsId". A message
     * without a title or a news id is only logged.
     */
    fun run(data: Map<String, String>) {
        val title = data[NotificationUtil.Key.TITLE]
        val newsId = data[NotificationUtil.Key.NEWS_ID]
        // The check comes before any posting, so an invalid message produces no notification at
        // all.
        if (title == null || newsId == null) {
            Log.d(TAG, "invalid message data")
            return
        }
        // Unlike issue messages, any body in the data is ignored here, and the subtext is a fixed
        // constant.
        notificationHandler.createAndSendCustomNotification(
                title,
                mapOf(NotificationUtil.Key.TYPE to NotificationUtil.Type.COMPANY_NEWS_TYPE,
                        NotificationUtil.Key.NEWS_ID to newsId),
                NotificationUtil.Channel.CompanyNews.ID,
                subText = NotificationUtil.Type.SUBTEXT)
    }

    companion object {
        private const val TAG = "NewsNotifyUseCase"
    }
}
