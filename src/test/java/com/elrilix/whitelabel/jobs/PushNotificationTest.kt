/*
 * Checks that pushed Firebase messages reach the notification manager only when there is a
 * session, and that a new token reaches the backend's gcm_devices collection. Each test makes a
 * device from JobRun against the backend created with the test instance, and stop drops that
 * backend afterwards. Notifications are read through Robolectric's shadow of the
 * NotificationManager, so every notification posted during the test is visible to the assertions.
 */
package com.elrilix.whitelabel.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Firebase messages become notifications (company news, open-issue count) only in a session, and a new FCM
 * token is registered with the backend (POST gcm_devices/).
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a backend built from a
     * fresh default seed.
     */
    private val backend = JobRun.backend(JobRun.seed())

    /**
     * Runs after each test, also after a failed one, so no backend carries over into the next
     * test.
     */
    @After
    fun stop() = JobRun.stop(backend)

    /**
     * Re-reads the shadow on every call, so it returns everything posted up to that moment.
     */
    private fun posted(device: start.Device) =
        shadowOf(device.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun pushWithoutSessionIsDropped() {
        // Without a session, the push below must post nothing at all.
        val device = JobRun.device(login = false)
        device.step("push type=open-issue-count count=3")
        assertTrue(posted(device).isEmpty())
    }

    @Test
    fun pushesBecomeNotificationsAndANewTokenIsRegistered() {
        val device = JobRun.device()
        device.steps("""
            push type=company-news notificationTitle="Hard hats on site" newsId=500
            push type=open-issue-count count=3""")
        // single fails on zero or several matches, so each push must post exactly one notification
        // on its own channel.
        val news = posted(device).single { it.channelId == "ccs_company_news_channel_id" }
        val count = posted(device).single { it.channelId == "ccs_open_issues_counter_channel_id" }
        assertEquals("Open Issues" to "3 open issues",
            count.extras.getString(Notification.EXTRA_TITLE) to count.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The shadow of each PendingIntent gives back the Intent it wraps; the !! fails if the tap
        // Intent has no extras.
        val taps = listOf(news, count).map { shadowOf(it.contentIntent).savedIntent.extras!! }
        // The count notification's tap carries no newsId, so getString returns null for it.
        assertEquals(listOf("company-news" to "500", "open-issue-count" to null), taps.map { it.getString("type") to it.getString("newsId") })

        // What the device does when Firebase hands out a new token.
        Robolectric.setupService(CCSFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        // Registration is asynchronous, so the backend is polled for any device record with that
        // registration_id.
        assertTrue("token not registered", JobRun.waitFor {
            backend.collection("gcm_devices").any { it.get("registration_id")?.asString == "fcm-token-1" }
        })
    }
}
