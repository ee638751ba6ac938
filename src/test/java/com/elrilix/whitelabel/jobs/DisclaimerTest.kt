/*
 * Runs the device without logging in and checks the two links on the log-in screen, one by the
 * text it shows and one by the intent it starts.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The log-in screen's "Disclaimer" link shows the disclaimer, Accept returns; "Privacy Policy" opens the browser. */
@RunWith(RobolectricTestRunner::class)
class DisclaimerTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun disclaimerAndPrivacyPolicyLinks() {
        val device = JobRun.device(login = false)
        // Read from the app's string resource, so the check follows whatever text the resource
        // holds.
        val disclaimer = device.activity.getString(com.elrilix.whitelabel.R.string.app_disclaimer_text)
        device.step("click \"Disclaimer\"")
        assertTrue("disclaimer text not shown", disclaimer in device.texts())
        device.step("click btnAccept")
        assertTrue("log-in screen not back", disclaimer !in device.texts() && "btnLogin" in device.screen())

        device.step("click \"Privacy Policy\"")
        val browser = device.started.single()
        // Pairing action and data makes one assert cover both, and single fails if any other
        // intent was started.
        assertEquals(Intent.ACTION_VIEW to "https://vendor.example/privacy-policy-2/", browser.action to browser.dataString)
    }
}
