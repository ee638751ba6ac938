package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * J23: a supervisor's Timesheets list shows the week's sheets of her employees by name; on an employee's open
 * sheet she sets Monday's start and end in the time dialogs, each with a note, and the sheet, the day's time
 * card and its notes reach the backend.
 */
@RunWith(RobolectricTestRunner::class)
class TimeSheetsTest {

    private val monday = LocalDate.now().with(DayOfWeek.MONDAY)

    private val backend = JobRun.backend(JobRun.seed().apply {
        val day = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        fun sheet(id: Int, user: String) = JsonParser.parseString("""{"id": $id, "user": $user,
            "supervisor": {"id": 1, "first_name": "Alice", "last_name": "Walker"}, "stage": "o", "stage_value": "Open",
            "client": 1, "payroll_start": "${monday.format(day)}", "payroll_end": "${monday.plusDays(6).format(day)}",
            "hours": 0.0, "timecards": []}""")
        getAsJsonArray("users")[0].asJsonObject.addProperty("role", "supervisor")
        add("timesheets", JsonParser.parseString("[]").asJsonArray.apply {
            add(sheet(1, """{"id": 3, "username": "bob", "first_name": "Bob", "last_name": "Stone"}"""))
            add(sheet(2, """{"id": 4, "username": "ann", "first_name": "Ann", "last_name": "Cole"}"""))
        })
    })

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun supervisorSetsADayOfAnEmployeesSheet() {
        val device = JobRun.device()
        device.step("click \"TIMECARD\"")
        device.waitFor("Timesheets")
        device.step("click \"Timesheets\"")
        device.waitFor("Bob Stone")
        assertEquals(listOf("Ann Cole", "Bob Stone"), device.texts().filter { it.endsWith("Cole") || it.endsWith("Stone") })

        device.steps("""
            click "Bob Stone"
            idle
            click "Monday"
            click startLayout
            type hoursEdt 7
            type minutesEdt 30
            type noteEdt Gate opened late
            click saveBtn
            click endLayout
            type hoursEdt 4
            type minutesEdt 00
            click pmTv
            type noteEdt Left at four
            click saveBtn
            """)
        assertTrue(device.texts().containsAll(listOf("07:30 AM", "04:00 PM", "8h 30m")))
        assertTrue("times not sent", JobRun.waitFor { backend.collection("timecards").singleOrNull()?.get("out_time")?.isJsonNull == false })
        val card = backend.collection("timecards").single()
        assertEquals("${monday}T07:30", card.get("in_time").asString.take(16))
        assertEquals("${monday}T16:00", card.get("out_time").asString.take(16))
        assertEquals(1L, card.get("timesheet").asLong)
        assertEquals(1L, card.get("supervisor").asLong)
        assertTrue(JobRun.waitFor {
            backend.collection("timecards_notes").map { it.get("note").asString to it.get("timecard").asLong }
                .containsAll(listOf("Gate opened late" to 1L, "Left at four" to 1L))
        })
        val sheet = backend.collection("timesheets").single { it.get("id").asLong == 1L }
        assertEquals("o", sheet.get("stage").asString)
        assertEquals(3L, sheet.get("user").asLong)
    }
}
