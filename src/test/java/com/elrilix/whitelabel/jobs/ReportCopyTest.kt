package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.viewmodel.ReportFormPair
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J13: the project's submitted report is listed under its title after the download, and copying it
 * makes a new local report of the same form and project with the same answers.
 */
@RunWith(RobolectricTestRunner::class)
class ReportCopyTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        val none = "\"photos\": [], \"files\": [], \"signatures\": [], \"sketches\": [], \"multi_answers\": []"
        getAsJsonArray("app_projects")[0].asJsonObject.add("mobile_forms", JsonParser.parseString("[300]"))
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Site Inspection", "deleted": false,
            "date_updated": "$t", "fields": [
              {"id": 1, "order": 0, "name": "Title", "type": "report_title", "deleted": false, "answer_options": []},
              {"id": 2, "order": 1, "name": "Crew lead", "type": "text", "required": true, "deleted": false,
               "answer_options": []}]}]"""))
        add("reports", JsonParser.parseString("""[{"id": 50, "form": 300, "project": 10, "user": 1,
            "client_object_key": "NWB-R-1", "date_created": "$t", "date_updated": "$t", "synchronised": true,
            "is_visible": false, "deleted": false}]"""))
        add("report_fields", JsonParser.parseString("""[
            {"id": 60, "report": 50, "field": 1, "copy_sequence_number": 0, "text": "Week 45 walk", "date_updated": "$t", $none},
            {"id": 61, "report": 50, "field": 2, "copy_sequence_number": 0, "text": "Bob Miller", "date_updated": "$t", $none}]"""))
    }
    private val backend = JobRun.backend(seed)
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun count(table: String): Int =
        app.syncManager.db.get().cursor().withQuery(RawQuery.builder().query("SELECT * FROM $table").build())
            .prepare().executeAsBlocking().use { it.count }

    @Test
    fun submittedReportIsListedAndCopied() {
        JobRun.login()
        // As behind the loading screen, the list opens once the download has stored the report, its form and fields.
        assertTrue("download did not finish", JobRun.waitFor {
            count("Reports") == 1 && count("Forms") == 1 && count("ReportFields") == 2
        })
        val vm = ReportListViewModel.create(10L)
        vm.onViewCreate()
        var rows: List<ReportFormPair> = emptyList()
        vm.listData.subscribe { rows = it }
        vm.onActivated()
        assertTrue("report not listed", JobRun.waitFor { rows.any { it.title == "Week 45 walk" } })
        val row = rows.single()
        assertEquals(50L, row.externalReportId)

        // The copy icon's OK: the clone, which ReportListController then opens.
        val copy = runBlocking { vm.cloneReport(row) }
        assertNotEquals(row.reportId, copy.reportId)

        // The copy is a new local report of the same form and project, with the answers copied; its upload is the
        // sync's (FormsTest).
        val db = app.syncManager.db
        val reports = db.getListBlocking(Report::class.java, Query.builder().table("Reports").build())
        val copied = reports.single { it._id == copy.reportId }
        assertEquals(300L, copied.externalFormId)
        assertEquals(10L, copied.externalProjectId)
        assertNotEquals("NWB-R-1", copied.clientObjectKey)
        val fields = db.getListBlocking(ReportField::class.java, Query.builder().table("ReportFields").build())
            .filter { it.reportId == copy.reportId }
        assertEquals(mapOf(1L to "Week 45 walk", 2L to "Bob Miller"), fields.associate { it.externalFieldId to it.text })
    }
}
