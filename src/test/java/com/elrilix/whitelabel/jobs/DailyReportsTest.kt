/*
 * Checks a supervisor's daily report. The seed is changed so that the user is a supervisor and
 * carries one timesheet project, one crew member with hours for yesterday and two crew categories,
 * and the device fills in the report and saves it. The asserts then join the backend's
 * image_upload, daily_reports and crews rows by id, so the signature, the report and the crew line
 * must all point at each other.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The Daily Reports tile (shown to a supervisor) opens the report; the user picks the day and the project,
 * the project's crew comes with its hours and totals; after comments, a signature and the crew member's category
 * (the second of two, chosen last), Save uploads the signature and posts daily_reports/ and crews/, and the screen goes back to the
 * Timecard grid.
 */
@RunWith(RobolectricTestRunner::class)
class DailyReportsTest {

    /**
     * Yesterday, computed once, so the date picker input, the seeded crew row and the posted date
     * all name the same day.
     */
    private val day = LocalDate.now().minusDays(1)

    private val backend = JobRun.backend(JobRun.seed().apply {
        // The first seeded user is the one the device logs in as, and the supervisor role is what
        // brings the Daily Reports tile.
        getAsJsonArray("users")[0].asJsonObject.addProperty("role", "supervisor")
        // Each top-level entry of this object is added to the seed as its own collection.
        JsonParser.parseString("""{
          "timesheets_projects": [{"id": 10, "number": "HT-1", "name": "Harbour Tower", "address": "1 Quay St", "city": "Portside",
                                   "state": "WA", "zip_code": "98001", "client_name": "Harbour Holdings"}],
          "crew_users": [{"id": 3, "first_name": "Bob", "last_name": "Stone", "total_seconds": 28800.0,
                          "crew_category": null, "project": 10, "date": "$day"}],
          "crew_category": [{"id": 5, "name": "Carpenter", "deleted": false}, {"id": 6, "name": "Electrician", "deleted": false}]
        }""").asJsonObject.entrySet().forEach { (k, v) -> add(k, v) }
    })


    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun reportWithCrewIsPosted() {
        val device = JobRun.device()
        device.step("click \"TIMECARD\"")
        device.waitFor("Daily Reports")
        device.steps("""
            click "Daily Reports"
            click dateTv
            date $day
            click "OK"
            click projectNameTv
            click "Harbour Tower"
            """)
        device.waitFor("Bob Stone")
        // The seeded 28800 seconds show as 8h, since 28800 / 3600 = 8.
        assertTrue(device.texts().containsAll(listOf("HT-1", "8h", "1 Quay St Portside WA 98001", "Harbour Holdings")))
        // The crew's totals: members and hours.
        assertEquals("1", device.texts()[device.texts().indexOf("Crew members") + 1])
        assertEquals("8h", device.texts()[device.texts().indexOf("Total hours") + 1])

        // Choosing the second category last, id 6, is what the crew_category_id of 6 checked below
        // rests on; the seeded member starts with none.
        device.steps("""
            type weatherEt Sunny
            type workEt Poured level 3 slab
            draw signaturePad
            select crewCategory[2] "Electrician"
            """)
        assertTrue("Save is not enabled", device.find("save").isEnabled)
        device.step("click save")
        // crews is waited on because each crew row carries the report's id, so it can only be
        // posted once the report has one.
        assertTrue("report not saved", JobRun.waitFor { backend.collection("crews").isNotEmpty() })
        device.waitFor("My Timecard")

        val signature = backend.collection("image_upload").single()
        val report = backend.collection("daily_reports").single()
        // The report's date travels as month/day/year text, not as an ISO date.
        assertEquals(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), report.get("date").asString)
        assertEquals("Sunny", report.get("weather_description").asString)
        assertEquals("Poured level 3 slab", report.get("work_description").asString)
        assertEquals(1L, report.get("total_workers").asLong)
        // Totals are sent as whole numbers: one member and 8 hours.
        assertEquals(8L, report.get("total_hours").asLong)
        assertEquals(10L, report.get("project_id").asLong)
        assertEquals(1L, report.get("user_id").asLong)
        assertEquals("Alice Walker", report.get("signed_name").asString)
        assertEquals(signature.get("id").asLong, report.get("signature_file_id").asLong)
        val crew = backend.collection("crews").single()
        assertEquals(report.get("id").asLong, crew.get("daily_report_id").asLong)
        assertEquals(3L, crew.get("user_id").asLong)
        assertEquals(6L, crew.get("crew_category_id").asLong)
        assertEquals(28800.0, crew.get("total_seconds").asDouble, 0.0)
    }
}
