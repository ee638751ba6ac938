/*
 * Uses ObservationsTest's seed and its helper that opens My Observations, then opens the seeded
 * observation and taps Email. The only Intent the device started must be an ACTION_SEND with type
 * message/rfc822, a subject naming the author, project and title, and a body holding the share
 * link built from the observation's client_object_key.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Email button of a synced observation hands its share link, built from share_base_url, to an e-mail app. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {

    private val backend = JobRun.backend(ObservationsTest.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun syncedObservationIsSharedByItsLink() {
        val device = ObservationsTest.openMyObservations()
        // A synced observation goes out without the "not synced" warning.
        device.steps("""
            click "Walkround"
            click "Email"
            """)

        // single fails if Email started no activity or more than one.
        val mail = device.started.single()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals("Here's an Observation by Alice Walker from Harbour Tower: Walkround", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        // The body is the failure message, and the trailing newline checks that the link ends its
        // line.
        assertTrue(text, text.contains("Here's a link to the Observation: http://localhost:8787/share/observation/NWB-O-1\n"))
    }
}
