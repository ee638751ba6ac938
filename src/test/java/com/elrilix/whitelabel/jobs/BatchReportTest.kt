/*
 * Checks the batch report flow end to end. A seed with one extra user and three observations, two
 * owned by the logged-in user and one by the second user, feeds the backend, and the test drives
 * the list, the finalize screen and the title check through the device. Results are read back from
 * the backend's batch_reports collection and from the intents the device recorded as started.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * BATCH REPORTS lists the user's downloaded observations (others' are not); the two ticked ones are listed for
 * finalizing; with a title over 64 characters Email is disabled and a tap on it does nothing; else Email posts them as
 * batch_reports/ with the title and hands the e-mail with the report's link to an e-mail app, and the screen returns
 * to the main menu.
 */
@RunWith(RobolectricTestRunner::class)
class BatchReportTest {

    /**
     * Extends the shared seed before the backend starts, so the download after log-in already
     * holds these rows.
     */
    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
            "email": "bob@example.com", "first_name": "Bob", "last_name": "Miller", "role": "user",
            "company_name": "Northwind Builders", "is_active": true, "client": {"id": 1, "company": {}}}"""))
        // Builds one observation's JSON; the default deleted fragment carries its own trailing
        // comma, so passing an empty string leaves the field out entirely.
        fun obs(id: Int, user: Int, title: String, deleted: String = "\"deleted\": false,") = """{"id": $id, "user": {"id": $user, "username": "u$user"},
            "date_created": "$t", "date_updated": "$t", "project": {"id": 10, "name": "Harbour Tower", "is_active": true},
            "client_object_key": "NWB-O-$id", "synchronised": true, $deleted "title": "$title", "date_performed": "$t",
            "categories": []}"""
        // "Crane check" comes without "deleted" (stored as null): it is listed all the same.
        add("observations_mobile", JsonParser.parseString(
            "[${obs(700, 1, "Level 3 walk")}, ${obs(701, 1, "Crane check", "")}, ${obs(702, 2, "Bob's walk")}]"))
    }
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun pickedObservationsArePostedAndMailed() {
        val device = JobRun.device()
        device.step("click \"BATCH REPORTS\"")
        device.waitFor("Crane check")
        // Filtering by the three titles keeps screen order, so this asserts both that the second
        // user's row is absent and that the two are shown in this order.
        assertEquals(listOf("Level 3 walk", "Crane check"), device.texts().filter { it in listOf("Level 3 walk", "Crane check", "Bob's walk") })

        device.steps("""
            click select_cb[1]
            click select_cb[2]
            click "Finalize"
            """)
        assertTrue(device.screen(), device.texts().containsAll(listOf("Report title", "Level 3 walk", "Crane check")))
        device.step("type combinedReportTitle " + "x".repeat(77))
        // The device throws with this message when a click lands on a disabled view, so the
        // 77-character title both disables Email and blocks the tap.
        assertEquals("the view is disabled", runCatching { device.step("click \"Email\"") }.exceptionOrNull()?.message)
        // Nothing posted and nothing started proves that the refused tap had no side effect.
        assertTrue(backend.collection("batch_reports").isEmpty() && device.started.isEmpty())
        device.steps("""
            type combinedReportTitle Week 46 walks
            click "Email"
            """)
        device.waitFor("LESSONS LEARNED")

        val posted = backend.collection("batch_reports").single()
        // Sorted, because only the set of ids in the posted array is checked, not their order.
        assertEquals(listOf(700L, 701L), posted.getAsJsonArray("observations").map { it.asLong }.sorted())
        assertEquals("Week 46 walks", posted.get("title").asString)
        assertTrue(posted.get("allow_no_party_observed").asBoolean)
        val mail = device.started.single()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("Week 46 walks", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
            .contains("/share/batch_report/" + posted.get("client_object_key").asString))
    }
}
