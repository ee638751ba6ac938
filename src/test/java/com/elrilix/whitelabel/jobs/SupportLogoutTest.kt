/*
 * Registers a push token through onNewToken, goes through the support screen's call, e-mail and
 * FAQ buttons, then logs out. projectCount reads the local Projects table through the sync
 * manager's StorIO database, so a drop from 2 to 0 shows that logout cleared local tables. An
 * empty gcm_devices collection shows that the token was removed on the backend.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import android.webkit.WebView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.pushtorefresh.storio.sqlite.queries.Query
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The toolbar's Support opens the dialer and the e-mail app on the support contact and shows the FAQ; Log out
 * unregisters the push token on the backend, wipes the session and tables and returns to the log-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class SupportLogoutTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    /**
     * Reads every row of the Projects table as Project objects on the calling thread and returns
     * how many there are.
     */
    private fun projectCount() = JobRun.app().syncManager.db.get().listOfObjects(Project::class.java)
        .withQuery(Query.builder().table("Projects").build()).prepare().executeAsBlocking().size

    @Test
    fun callEmailFaqAndLogout() {
        val device = JobRun.device()
        // What the device does when Firebase hands out a token: the app registers it with the backend.
        Robolectric.setupService(CCSFirebaseMessagingService::class.java).onNewToken("device-token-1")
        // The token must be on the backend first, or the empty gcm_devices check after logout
        // would prove nothing.
        assertTrue("token not registered", JobRun.waitFor { backend.collection("gcm_devices").isNotEmpty() })

        device.steps("""
            menu support
            click btnCall
            click btnEmail""")
        // started keeps the order of the taps, each Intent reduced to its action and data URI.
        assertEquals(listOf(Intent.ACTION_DIAL to "tel:+1 555 0100", Intent.ACTION_SENDTO to "mailto:support@localhost"),
            device.started.map { it.action to it.dataString })
        device.step("click btnFaq")
        val faq = device.activity.findViewById<WebView>(R.id.webView)
        assertTrue(faq.isShown)
        assertEquals("file:///android_asset/www/AppFAQ.html", faq.url)

        // The default seed gives two local projects once the sync has run.
        assertEquals(2, projectCount())
        // back leaves the FAQ before Log out is tapped.
        device.steps("""
            back
            click btnLogout""")
        // Logging out is asynchronous, so the test polls the screen dump for the log-in button's
        // id.
        assertTrue("log-in screen not shown", JobRun.waitFor { "btnLogin" in device.screen() })
        assertEquals(emptyList<Any>(), backend.collection("gcm_devices"))
        assertEquals(0, projectCount())
    }
}
