package com.elrilix.whitelabel.jobs

import android.content.Intent
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J31: the e-mail button of a synced observation sends its share link, built from share_base_url, to an e-mail app. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {

    private val backend = JobRun.backend(ObservationsTest.seed())
    private val app = JobRun.app()

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    @Test
    fun syncedObservationIsSharedByItsLink() {
        JobRun.login()
        val db = app.syncManager.db
        assertTrue("observation not downloaded", JobRun.waitFor {
            db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(700)) != null
        })
        val vm = ObservationViewModel.create(null, 10, 700)
        val sent = mutableListOf<IntentMessage>()
        vm.intents.subscribe { sent.add(it) }

        // ObservationController's e-mail button: a synced observation goes out without the "not synced" warning.
        assertTrue(vm.observationSynchStatus.value)
        assertTrue(vm.getCurrentObservationStatusBeforeEmailing() <= -1)
        vm.sendObservationEmail()

        val intent = sent.single().intent
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("message/rfc822", intent.type)
        assertEquals("Here's an Observation by Alice Walker from Harbour Tower: Walkround", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        val link = vm.config.shareBaseURL + "/share/observation/NWB-O-1"
        assertEquals("http://localhost:8787/share/share/observation/NWB-O-1", link)
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT), intent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Here's a link to the Observation: $link\n"))
    }
}
