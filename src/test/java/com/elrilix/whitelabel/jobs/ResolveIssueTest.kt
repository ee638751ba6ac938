package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.model.AnswerAssignedMe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

/**
 * A co-worker's issue assigned to the user is opened from the Assigned Issues tab of OPEN ISSUES, a note and a
 * corrective action are written and the work submitted for approval; the answer (pending approval), the note and the
 * corrective action reach the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ResolveIssueTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        // The API's six fraction digits are microseconds: assigned 0.9 s past 08:00, not 900 s.
        val assigned = "2026-11-07T08:00:00.900000+0000"
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
            "email": "bob@example.com", "first_name": "Bob", "last_name": "Mason", "role": "user",
            "company_name": "Northwind Builders", "is_active": true, "date_updated": "$t"}"""))
        add("questions", JsonParser.parseString("""[{"id": 900, "name": "Guard rails in place?", "is_active": true,
            "date_updated": "$t", "sort_order": 1, "category": 50}]"""))
        add("observations_mobile", JsonParser.parseString("""[{"id": 700, "user": {"id": 2, "username": "bob",
            "first_name": "Bob", "last_name": "Mason"}, "date_created": "$t", "date_updated": "$t",
            "project": {"id": 10, "name": "Harbour Tower", "is_active": true}, "client_object_key": "NWB-O-1",
            "synchronised": true, "title": "Walkround", "date_performed": "$t", "categories": [50]}]"""))
        // Bob's issue, assigned to alice (user 1). The API sends every child list of an answer. The app asks for
        // answers?internal_assignees=1; the stand-in matches list elements by their "id", so the link has id 1 too.
        add("answers", JsonParser.parseString("""[{"id": 800, "user": 2, "answer": "no", "severity": 3, "question": 900,
            "observation": 700, "client_object_key": "NWB-A-1", "date_updated": "$t", "notes": [], "corrective_actions": [],
            "photos": [], "answer_party_observed_answer_list": [], "external_assignees": [],
            "internal_assignees": [{"id": 1, "answer": 800, "user": 1, "date_created": "$assigned", "deleted": false}]}]"""))
        add("issues", JsonParser.parseString("""[{"id": 600, "answer": 800, "date_created": "$t", "date_updated": "$t",
            "date_resolved": null}]"""))
    }
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun assignedIssueIsSubmittedForApprovalWithANote() {
        val device = JobRun.device()
        device.steps("""
            click "OPEN ISSUES"
            click btnAssignedIssues
            """)
        device.waitFor("Guard rails in place?")
        device.step("click \"Guard rails in place?\"")
        val shown = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US).format(Date.from(Instant.parse("2026-11-07T08:00:00.900Z")))
        assertTrue(device.screen(), device.texts().any { it.startsWith("$shown, ") })
        device.steps("""
            click "+ Note"
            type editText Rail refitted on level 3
            click "+ Corrective Action"
            type editText New clamps fitted
            click "Submit for approval"
            """)
        // Back on the list, which names who assigned it.
        assertTrue(device.screen(), device.texts().containsAll(listOf("Assigned Issues", "Assigned by Bob Mason")))

        assertTrue("submission not posted: ${backend.store}", JobRun.waitFor {
            backend.collection("answers").single().get("answer").asString == "pa" &&
                backend.collection("answer_notes").isNotEmpty() && backend.collection("corrective_actions").isNotEmpty()
        })
        val note = backend.collection("answer_notes").single()
        assertEquals("Rail refitted on level 3", note.get("text").asString)
        assertEquals(800L, note.get("answer").asLong)
        val action = backend.collection("corrective_actions").single()
        assertEquals("New clamps fitted", action.get("text").asString)
        assertEquals(800L, action.get("answer").asLong)

        // Sent once: when the next fetch of the assigned answers brings them back, nothing is sent again.
        val sync = JobRun.app().syncManager
        assertTrue(JobRun.waitFor { listOf(NoteTable.DIRTY_QUERY, CorrectiveActionTable.DIRTY_QUERY, AnswerTable.DIRTY_QUERY)
            .all { sync.db.get().cursor().withQuery(it).prepare().executeAsBlocking().use { c -> c.count == 0 } } })
        val sent = listOf(note, action).map { it.get("date_updated").asString }
        Thread.sleep(1_100)
        sync.fetchAnswerAssigned()
        assertTrue(JobRun.waitFor { AnswerAssignedMe::class !in sync.fetchDataManager.fetchesInProgress.value })
        Thread.sleep(3_000)
        assertEquals(sent, listOf(note, action).map { it.get("date_updated").asString })
    }
}
