/*
 * Adds a supervisor (user 2) for a plain logged-in user. The test checks that the grid shows only
 * two of the four tiles and clocks in, which must give one timecards record with status "i",
 * supervisor 2 and an in_time matching the screen. After going back, the tile reads IN and the
 * reopened screen still names the supervisor. Clocking out must move that same single record to
 * "o" and leave the shown in time unchanged.
 */
package com.elrilix.whitelabel.jobs

import android.widget.TextView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Device
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Main menu TIMECARD opens the Timecard grid (only My Timecard and Timesheets for a plain user); on My Timecard
 * the user picks a supervisor and clocks in, which reaches timecards/; back on the grid the tile says IN, and
 * clocking out on the reopened screen (which names the supervisor) updates the same server record.
 */
@RunWith(RobolectricTestRunner::class)
class TimeCardTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "sam", "password": "x",
            "email": "sam@example.com", "first_name": "Sam", "last_name": "Reyes", "role": "supervisor",
            "company_name": "Northwind Builders", "is_active": true}"""))
    })

    @After
    fun stop() = JobRun.stop(backend)

    /**
     * Re-read on every call; single fails if the backend holds no card or more than one.
     */
    private fun card() = backend.collection("timecards").single()

    /**
     * Reads a view's text by id; the cast fails if the view is not a TextView.
     */
    private fun Device.text(id: String) = (find(id) as TextView).text.toString()

    @Test
    fun clockInThenOutReachesTimecards() {
        val device = JobRun.device()
        device.step("click \"TIMECARD\"")
        device.waitFor("My Timecard")
        val tiles = listOf("My Timecard", "Timesheets", "Daily Reports", "T&M Tickets")
        // filter keeps screen order, so only the first two tiles, in this order, may appear.
        assertEquals(listOf("My Timecard", "Timesheets"), device.texts().filter { it in tiles })

        device.steps("""
            click "My Timecard"
            click supervisorChooser
            """)
        device.waitFor("Sam Reyes")
        device.steps("""
            click "Sam Reyes"
            click inButton
            """)
        assertTrue("clock-in not posted", JobRun.waitFor { backend.collection("timecards").isNotEmpty() })
        assertEquals("i", card().get("status").asString)
        assertEquals(2L, card().get("supervisor").asLong)
        // The screen shows the punch the server got (wall-clock time, as hh:mm a).
        val shown = device.text("inTime")
        // substring(11, 16) takes HH:mm from an ISO timestamp, e.g. "…T14:05:00…" gives "14:05".
        // The shown "02:05 PM" parses with the US locale to a LocalTime with zero seconds, which
        // prints as "14:05".
        assertEquals(card().get("in_time").asString.substring(11, 16),
            LocalTime.parse(shown, DateTimeFormatter.ofPattern("hh:mm a", Locale.US)).toString())

        device.step("back")
        device.waitFor("IN")
        device.step("click \"My Timecard\"")
        assertEquals("Sam Reyes", device.text("supervisorChooserText"))
        device.step("click outButton")
        assertTrue("clock-out not sent", JobRun.waitFor { card().get("status").asString == "o" })
        // Still one record, so clocking out updated the card instead of creating a new one.
        assertEquals(1, backend.collection("timecards").size)
        assertEquals(shown, device.text("inTime"))
        assertTrue(device.text("outTime").isNotEmpty())
    }
}
