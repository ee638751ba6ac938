/*
 * Seeds form 300 on the first project and a submitted report 50 with two answered fields, then
 * goes from PROJECTS to the form's Edit list, copies the report and marks the copy Finished. First
 * it waits for the app's download to finish, because the copy icon depends on it. The backend must
 * then hold exactly one report other than 50, synchronised, with the same form and project and a
 * different client_object_key. It must also hold four report_fields (two original, two copied) and
 * one report_alert for the copy.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * MOBILE FORMS Edit lists the project's submitted report under its title; its copy icon (after "Copy Report?")
 * opens a copy with the same answers, which reaches the backend as a new report of the same form and project.
 */
@RunWith(RobolectricTestRunner::class)
class ReportCopyTest {

    /**
     * Kept as its own property because backend is built from it on the next line, and property
     * initializers run top to bottom.
     */
    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        // JSON fragment of empty attachment lists, spliced into each report field below.
        val none = "\"photos\": [], \"files\": [], \"signatures\": [], \"sketches\": [], \"multi_answers\": []"
        // Attaching form 300 to the first project is what lists the form under that project.
        getAsJsonArray("app_projects")[0].asJsonObject.add("mobile_forms", JsonParser.parseString("[300]"))
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Site Inspection", "deleted": false,
            "date_updated": "$t", "fields": [
              {"id": 1, "order": 0, "name": "Title", "type": "report_title", "deleted": false, "answer_options": []},
              {"id": 2, "order": 1, "name": "Crew lead", "type": "text", "required": true, "deleted": false,
               "answer_options": []}]}]"""))
        // client_object_key NWB-R-1 is checked at the end to show that the copy got a key of its
        // own.
        add("reports", JsonParser.parseString("""[{"id": 50, "form": 300, "project": 10, "user": 1,
            "client_object_key": "NWB-R-1", "date_created": "$t", "date_updated": "$t", "synchronised": true,
            "is_visible": false, "deleted": false}]"""))
        // Field 1 has type report_title, so its text is the title the report is listed under and
        // the text the test waits for.
        add("report_fields", JsonParser.parseString("""[
            {"id": 60, "report": 50, "field": 1, "copy_sequence_number": 0, "text": "Week 45 walk", "date_updated": "$t", $none},
            {"id": 61, "report": 50, "field": 2, "copy_sequence_number": 0, "text": "Bob Miller", "date_updated": "$t", $none}]"""))
    }
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun submittedReportIsListedAndCopied() {
        val device = JobRun.device()
        // The copy icon shows on a report's row once the whole download has ended (the sync starts a download whose
        // progress stalls again within two of its 60 s ticks).
        assertTrue(JobRun.waitFor(150) { JobRun.app().syncManager.fetchDataManager.progressManager.allDataIsFetched.value })
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click btnEdit[2]
            """)
        device.waitFor("Week 45 walk")
        assertTrue("Site Inspection" in device.texts())

        device.step("click ivCopyContainer")
        assertTrue("Copy Report?" in device.texts())
        device.step("click \"OK\"")
        // The copy opens already holding both original answers, next to the Finished button.
        assertTrue(device.texts().containsAll(listOf("Site Inspection", "Week 45 walk", "Bob Miller", "Finished")))

        // The copy is a new report of the same form and project, with the answers copied; Finished once it is
        // synchronised sends its alert once.
        assertTrue("copy not posted", JobRun.waitFor(150) {
            // Four report_fields means both copied answers have reached the backend alongside the
            // two seeded ones.
            backend.collection("report_fields").size == 4 && backend.collection("reports").any { it.get("id").asLong != 50L && it.get("synchronised")?.asBoolean == true }
        })
        // Finished is clicked only after the copy is synchronised, so exactly one alert is
        // expected.
        device.step("click btnFinished")
        // single also asserts that only one new report was created.
        val copy = backend.collection("reports").single { it.get("id").asLong != 50L }
        assertTrue("alert not sent", JobRun.waitFor(150) { backend.collection("report_alerts").isNotEmpty() })
        assertEquals(copy.get("id"), backend.collection("report_alerts").single().get("report"))
        assertEquals(300L, copy.get("form").asLong)
        assertEquals(10L, copy.get("project").asLong)
        assertNotEquals("NWB-R-1", copy.get("client_object_key").asString)
        // Only this report's fields are kept, keyed by field id, e.g. 1 to the title text and 2 to
        // the crew-lead answer.
        val fields = backend.collection("report_fields").filter { it.get("report") == copy.get("id") }
        assertEquals(mapOf(1L to "Week 45 walk", 2L to "Bob Miller"), fields.associate { it.get("field").asLong to it.get("text").asString })
    }
}
