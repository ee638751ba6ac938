package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Open issues: after log-in and download of seeded issues and answers, the list shows the user's unresolved issue only. */
@RunWith(RobolectricTestRunner::class)
class OpenIssuesTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        add("questions", JsonParser.parseString("""[{"id": 900, "name": "Guard rails in place?", "is_active": true,
            "date_updated": "$t", "sort_order": 1, "category": 50}]"""))
        add("observations_mobile", JsonParser.parseString("""[{"id": 700, "user": {"id": 1, "username": "alice",
            "first_name": "Alice", "last_name": "Walker"}, "date_created": "$t", "date_updated": "$t",
            "project": {"id": 10, "name": "Harbour Tower", "is_active": true}, "client_object_key": "NWB-O-1",
            "synchronised": true, "title": "Walkround", "date_performed": "$t", "categories": [50]}]"""))
        add("answers", JsonParser.parseString("""[
            {"id": 800, "user": 1, "answer": "no", "severity": 3, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-1", "date_updated": "$t"},
            {"id": 801, "user": 1, "answer": "cls", "severity": 1, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-2", "date_updated": "$t", "copy_sequence_number": 1}]"""))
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

    @Test
    fun listShowsTheUnresolvedIssueOfTheUser() {
        JobRun.login()
        // As behind the loading screen, the list opens once the download has stored what its rows join.
        assertTrue("download did not finish", JobRun.waitFor {
            count("Questions") == 1 && count("Observations") == 1 && count("Projects") == 2 &&
                count("Answers") == 2 && count("Issues") == 2
        })

        val viewModel = OpenIssuesViewModel.create()
        viewModel.onActivated()
        assertTrue("open issue not listed", JobRun.waitFor { viewModel.listData.value.isNotEmpty() })
        val row = viewModel.listData.value.single()
        assertEquals(800L, row.answer.id)
        assertEquals(600L, row.issue.id)
        assertEquals("Harbour Tower", row.project.name)
        assertEquals(1, viewModel.myOpenIssuesCount.value)
    }
}
