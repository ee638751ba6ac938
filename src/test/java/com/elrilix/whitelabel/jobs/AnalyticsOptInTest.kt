package com.elrilix.whitelabel.jobs

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.amplitude.api.Amplitude
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MainMenuController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * J32: the first main menu asks about usage analytics; before an answer no event is recorded, after "Allow"
 * the choice is stored and events are recorded.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsOptInTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    /** Events the Amplitude SDK has stored for sending (its own, package-private store). */
    private fun recordedEvents(): Long {
        val helper = com.amplitude.api.AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }
            .get(Amplitude.getInstance())
        return helper.javaClass.getDeclaredMethod("getEventCount").apply { isAccessible = true }.invoke(helper) as Long
    }

    @Test
    fun firstMainMenuAsksAndOptInTurnsEventsOn() {
        // Nothing leaves the machine: the SDK keeps events instead of uploading them.
        Amplitude.getInstance().setOffline(true)
        JobRun.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue("main menu not shown", JobRun.waitFor { main.router.backstack.lastOrNull()?.controller() is MainMenuController })
        assertTrue("opt-in not asked", JobRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.analytics_tracking_dialog_msg).format(main.getString(R.string.app_name)),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(app.analytics.isOptInAnalyticsTrackingAsked())

        val before = recordedEvents()
        app.analytics.eventTapHome()
        Thread.sleep(500)
        assertEquals("event recorded before opting in", before, recordedEvents())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("choice not stored", JobRun.waitFor { app.analytics.isOptInAnalyticsTrackingAsked() })
        assertFalse(dialog.isShowing)
        assertTrue(app.analytics.isAnalyticsEnabled())
        app.analytics.eventTapHome()
        assertTrue("event not recorded after opting in", JobRun.waitFor { recordedEvents() == before + 1 })
    }
}
