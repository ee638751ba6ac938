package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Resolve an assigned issue: a co-worker's issue assigned to the user is opened from the ASSIGNED tab of open issues,
 * a note is written and the work submitted for approval; the answer (pending approval) and the note reach the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ResolveIssueTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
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
            "internal_assignees": [{"id": 1, "answer": 800, "user": 1, "date_created": "$t", "deleted": false}]}]"""))
        add("issues", JsonParser.parseString("""[{"id": 600, "answer": 800, "date_created": "$t", "date_updated": "$t",
            "date_resolved": null}]"""))
    }
    private val backend = JobRun.backend(seed)
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun count(table: String): Int =
        app.syncManager.db.get().cursor().withQuery(RawQuery.builder().query("SELECT * FROM $table").build())
            .prepare().executeAsBlocking().use { it.count }

    @Test
    fun assignedIssueIsSubmittedForApprovalWithANote() {
        JobRun.login()
        // As behind the loading screen, the list opens once the download has stored what its rows join.
        val tables = listOf("Answers", "InAssignee2Answers", "Issues", "Observations", "Questions")
        assertTrue("download did not finish", JobRun.waitFor { tables.all { count(it) == 1 } })
        val issues = OpenIssuesViewModel.create()
        issues.type.value = OpenIssuesViewModel.Type.ASSIGNED
        issues.onActivated()
        assertTrue("assigned issue not listed", JobRun.waitFor { issues.listData.value.any { it.answer.id == 800L } })
        val row = issues.listData.value.single()

        val viewModel = AssignedIssueViewModel.create(row.answer, row.question)
        viewModel.onActivated()
        assertTrue("answer not loaded", JobRun.waitFor { viewModel.answer.value != null })
        viewModel.addNote()
        viewModel.notes.value.single().text = "Rail refitted on level 3"
        assertTrue(viewModel.isAnswerValid())
        viewModel.submitForApproval()
        viewModel.onDeactivated()

        assertTrue("submission not posted", JobRun.waitFor {
            backend.collection("answers").single().get("answer").asString == "pa" &&
                backend.collection("answer_notes").isNotEmpty()
        })
        val note = backend.collection("answer_notes").single()
        assertEquals("Rail refitted on level 3", note.get("text").asString)
        assertEquals(800L, note.get("answer").asLong)
        assertTrue("row does not show the new state", JobRun.waitFor {
            issues.listData.value.singleOrNull()?.answer?.answer == AnswerValue.PENDING_APPROVE
        })
    }
}
