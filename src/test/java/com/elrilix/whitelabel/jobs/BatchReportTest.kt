package com.elrilix.whitelabel.jobs

import android.content.Intent
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J20: the user's downloaded observations are listed for batch reporting (others' are not); the
 * picked ones are posted as batch_reports/ with the title, and the e-mail with the report's link
 * is handed to the screen.
 */
@RunWith(RobolectricTestRunner::class)
class BatchReportTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
            "first_name": "Bob", "last_name": "Miller", "role": "user", "is_active": true, "client": {"id": 1}}"""))
        fun obs(id: Int, user: Int, title: String) = """{"id": $id, "user": {"id": $user, "username": "u$user"},
            "date_created": "$t", "date_updated": "$t", "project": {"id": 10, "name": "Harbour Tower", "is_active": true},
            "client_object_key": "NWB-O-$id", "synchronised": true, "deleted": false, "title": "$title", "date_performed": "$t",
            "categories": []}"""
        add("observations_mobile", JsonParser.parseString(
            "[${obs(700, 1, "Level 3 walk")}, ${obs(701, 1, "Crane check")}, ${obs(702, 2, "Bob's walk")}]"))
    }
    private val backend = JobRun.backend(seed)

    init { JobRun.app() }

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun pickedObservationsArePostedAndMailed() {
        JobRun.login()
        val list = BatchReportingListViewModel.create()
        list.onActivated()
        assertTrue("observations not listed", JobRun.waitFor { list.unfilteredListData.value.size == 2 })
        assertEquals(setOf("Level 3 walk", "Crane check"), list.unfilteredListData.value.map { it.second }.toSet())

        // Both picked, then Email on the finalize screen (BatchFinalizeListController's onBindView and button).
        val finalize = BatchFinalizeListViewModel.create(listOf(700L, 701L))
        finalize.selectedSet.addAll(finalize.selectedObservations!!)
        assertTrue("picked observations not loaded", JobRun.waitFor { finalize.unfilteredListData.value.size == 2 })
        var mail: IntentMessage? = null
        finalize.intents.subscribe { mail = it }
        finalize.createReport("Week 46 walks")
        assertTrue("report not sent", JobRun.waitFor { finalize.reportSent.value })

        val posted = backend.collection("batch_reports").single()
        assertEquals(listOf(700L, 701L), posted.getAsJsonArray("observations").map { it.asLong }.sorted())
        assertEquals("Week 46 walks", posted.get("title").asString)
        assertTrue(posted.get("allow_no_party_observed").asBoolean)
        assertEquals("Week 46 walks", mail!!.intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail!!.intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("batch_report/" + posted.get("client_object_key").asString))
    }
}
