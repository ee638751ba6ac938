package com.elrilix.whitelabel.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J28: CCSFirebaseMessagingService turns FCM messages into notifications through
 * HandleFirebaseRemoteMessageUseCase (news, open-issue count), drops them without a session, and
 * registers a new FCM token with the backend (POST gcm_devices/).
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    private fun push(vararg data: Pair<String, String>) = Robolectric.setupService(CCSFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage.Builder("local@fcm.googleapis.com").setData(mapOf(*data)).build())

    private fun tapExtras(notification: Notification) = shadowOf(notification.contentIntent).savedIntent.extras!!

    @Test
    fun newsAndOpenIssueCountPushesPostNotifications() {
        JobRun.login()
        push("type" to "company-news", "notificationTitle" to "Hard hats on site", "newsId" to "500")
        push("type" to "open-issue-count", "count" to "3")

        val posted = shadowOf(manager).allNotifications
        assertEquals(2, posted.size)
        val news = posted.single { it.channelId == "ccs_company_news_channel_id" }
        assertEquals("500", tapExtras(news).getString("newsId"))
        assertEquals("company-news", tapExtras(news).getString("type"))

        val count = posted.single { it.channelId == "ccs_open_issues_counter_channel_id" }
        assertEquals("Open Issues", count.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("3 open issues", count.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("open-issue-count", tapExtras(count).getString("type"))
        assertEquals(3, app.accountManager.notificationManager.openIssuesCount)
    }

    @Test
    fun pushWithoutSessionIsDropped() {
        push("type" to "open-issue-count", "count" to "3")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertEquals(0, app.accountManager.notificationManager.openIssuesCount)
    }

    @Test
    fun newTokenIsRegisteredWithTheBackend() {
        JobRun.login()
        Robolectric.setupService(CCSFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        assertTrue("token not registered", JobRun.waitFor {
            backend.collection("gcm_devices").any { it.get("registration_id")?.asString == "fcm-token-1" }
        })
        assertEquals("fcm-token-1", app.accountManager.notificationManager.notificationToken)
    }
}
