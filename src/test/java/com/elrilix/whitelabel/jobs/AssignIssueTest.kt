package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable

/**
 * Assign an issue: on the downloaded issue answer, the internal picker links a co-worker and the external picker a
 * known outside contact; the answer turns pending review and the upload loop posts both links with the server ids.
 */
@RunWith(RobolectricTestRunner::class)
class AssignIssueTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
            "email": "bob@example.com", "first_name": "Bob", "last_name": "Mason", "role": "user",
            "company_name": "Northwind Builders", "is_active": true, "date_updated": "$t"}"""))
        add("questions", JsonParser.parseString("""[{"id": 900, "name": "Guard rails in place?", "is_active": true,
            "date_updated": "$t", "sort_order": 1, "category": 50}]"""))
        add("observations_mobile", JsonParser.parseString("""[{"id": 700, "user": {"id": 1, "username": "alice",
            "first_name": "Alice", "last_name": "Walker"}, "date_created": "$t", "date_updated": "$t",
            "project": {"id": 10, "name": "Harbour Tower", "is_active": true}, "client_object_key": "NWB-O-1",
            "synchronised": true, "title": "Walkround", "date_performed": "$t", "categories": [50]}]"""))
        // The API sends every child list of an answer (the download steps iterate them). Answer 801, an older
        // issue, was assigned to an outside contact, who is thus in the user's contacts.
        add("answers", JsonParser.parseString("""[
            {"id": 800, "user": 1, "answer": "no", "severity": 3, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-1", "date_updated": "$t", "notes": [], "corrective_actions": [], "photos": [],
             "answer_party_observed_answer_list": [], "internal_assignees": [], "external_assignees": []},
            {"id": 801, "user": 1, "answer": "cls", "severity": 1, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-2", "date_updated": "$t", "copy_sequence_number": 1,
             "notes": [], "corrective_actions": [], "photos": [], "answer_party_observed_answer_list": [],
             "internal_assignees": [], "external_assignees": [{"id": 40, "answer": 801, "date_created": "$t", "deleted": false,
               "external_assignee": {"id": 31, "first_name": "Sam", "last_name": "Reed", "email": "sam.reed@harbour.example",
                 "company": "Harbour Scaffolds", "owner": 1, "date_updated": "$t", "deleted": false}}]}]"""))
        add("issues", JsonParser.parseString("""[
            {"id": 600, "answer": 800, "date_created": "$t", "date_updated": "$t", "date_resolved": null},
            {"id": 601, "answer": 801, "date_created": "$t", "date_updated": "$t", "date_resolved": "$t"}]"""))
    }
    private val backend = JobRun.backend(seed)
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun count(table: String): Int =
        app.syncManager.db.get().cursor().withQuery(RawQuery.builder().query("SELECT * FROM $table").build())
            .prepare().executeAsBlocking().use { it.count }

    private fun issueAnswer(): Answer = app.syncManager.db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(800))!!

    /** Waits until the picker has loaded the answer and its current assignees, as the screen shows them before any tap. */
    private fun awaitLoaded(assignees: Variable<*>, answer: () -> Answer) {
        var emissions = 0
        val subscription = assignees.asObservable().subscribe { emissions++ }
        val loadedBefore = runCatching(answer).isSuccess
        assertTrue("answer not loaded", JobRun.waitFor { loadedBefore || emissions >= 2 })
        subscription.unsubscribe()
    }

    /** As the Assign button does: the screen closes on the first answer the update hands back. */
    private fun assign(update: Observable<Answer>): Answer? {
        var saved: Answer? = null
        update.subscribe({ saved = it }, { throw it })
        assertTrue("assignment not saved", JobRun.waitFor { saved != null })
        return saved
    }

    @Test
    fun issueIsAssignedToACoworkerAndAContactAndPosted() {
        JobRun.login()
        val tables = listOf("Answers", "Issues", "InternalUsers", "ExternalUsers")
        val downloaded = JobRun.waitFor { tables.map(::count) == listOf(2, 2, 2, 1) }
        assertTrue("download did not finish: " + tables.map { it + "=" + count(it) }, downloaded)

        val internal = AssignInternalViewModel.create(issueAnswer())
        internal.onActivated()
        awaitLoaded(internal.assignedUsers) { internal.answer }
        assertTrue("co-worker not offered", JobRun.waitFor { internal.dataSuggested.value.any { it.username == "bob" } })
        assertTrue("signed-in user offered", internal.dataSuggested.value.none { it.username == "alice" })
        internal.onToggleAssignedUser(internal.dataSuggested.value.single())
        assertEquals(AnswerValue.PENDING_REVIEW, assign(internal.updateAnswer())!!.answer)
        internal.onDeactivated()

        val external = AssignExternalViewModel.create(issueAnswer())
        external.onActivated()
        awaitLoaded(external.assignedUsers) { external.answer }
        external.usersSearch.value = "harbour"
        assertTrue("contact not offered", JobRun.waitFor { external.dataSuggested.value.any { it.id == 31L } })
        external.onToggleAssignedUser(external.dataSuggested.value.single())
        assign(external.updateAnswer())
        external.onDeactivated()

        assertTrue("assignments not posted", JobRun.waitFor {
            backend.collection("answers_internal_assignees").isNotEmpty() &&
                backend.collection("answers_external_assignees").isNotEmpty() &&
                backend.collection("answers").first { it.get("id").asLong == 800L }.get("answer").asString == "pr"
        })
        val internalLink = backend.collection("answers_internal_assignees").single()
        assertEquals(800L, internalLink.get("answer").asLong)
        assertEquals(2L, internalLink.get("user").asLong)
        val externalLink = backend.collection("answers_external_assignees").single()
        assertEquals(800L, externalLink.get("answer").asLong)
        assertEquals(31L, externalLink.get("external_assignee").asLong)
    }
}
