/*
 * Runs the login flow against a fake backend and reads Amplitude's stored event count around the
 * analytics prompt. The count must stay unchanged when the app fires a tap event before the prompt
 * is answered. After ALLOW and a tap on PROJECTS it must rise by one, and the prompt must not come
 * back. The SDK is set offline, so events stay in its local store.
 */
package com.elrilix.whitelabel.jobs

import com.amplitude.api.Amplitude
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The first main menu asks about usage analytics; until the answer no event is recorded, after ALLOW the
 * taps are recorded and the question is not asked again.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsOptInTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    /** Events the Amplitude SDK has stored for sending (its own, package-private store). */
    private fun recordedEvents(): Long {
        // dbHelper and getEventCount are not public, so both are opened with setAccessible. If
        // they change inside the SDK, this lookup throws instead of returning a wrong count.
        val helper = com.amplitude.api.AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }
            .get(Amplitude.getInstance())
        return helper.javaClass.getDeclaredMethod("getEventCount").apply { isAccessible = true }.invoke(helper) as Long
    }

    @Test
    fun firstMainMenuAsksAndAllowTurnsEventsOn() {
        // Nothing leaves the machine: the SDK keeps events instead of uploading them.
        Amplitude.getInstance().setOffline(true)
        val device = JobRun.device(login = false)
        val before = recordedEvents()
        device.steps("""
            type etUsername alice
            type etPassword site-safety-1
            click btnLogin""")
        device.waitFor("DON'T ALLOW")
        assertTrue(device.texts().containsAll(listOf("Allow CompleteCare to collect anonymous usage data to help improve the app?", "ALLOW")))
        // An event the app fires before the answer is dropped.
        JobRun.app().analytics.eventTapHome()
        // The half-second pause gives any event the SDK would store time to show up before the
        // count is compared.
        Thread.sleep(500)
        assertEquals("event recorded before the answer", before, recordedEvents())

        device.steps("""
            click "ALLOW"
            click "PROJECTS"
            back""")
        // The PROJECTS tap is the only event expected. waitFor polls because the store may lag
        // behind the tap.
        assertTrue("tap not recorded after ALLOW", JobRun.waitFor { recordedEvents() == before + 1 })
        assertTrue("asked again", "DON'T ALLOW" !in device.texts() && "PROJECTS" in device.texts())
    }
}
