/*
 * Makes the logged-in user a supervisor and seeds three sheets for the current week: user 3's open
 * sheet 1, user 4's submitted sheet 2 with a Monday timecard, and sheet 3 without a user. Both
 * employees are also seeded as users and as employees. The first test sets Monday's start and end
 * on sheet 1 and checks the new timecard, its two notes and the unchanged sheet. The second checks
 * that the new-sheet chooser offers two employees, then approves sheet 2 and expects stage "a".
 */
package com.elrilix.whitelabel.jobs

import androidx.recyclerview.widget.RecyclerView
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
 * A supervisor's Timesheets list shows the week's sheets of her employees by name; on an employee's open
 * sheet she sets Monday's start and end in the time dialogs, each with a note, and the sheet, the day's time
 * card and its notes reach the backend. A new sheet offers her employees; approving a submitted week whose days'
 * activities cover their hours returns to the list, which shows it approved.
 */
@RunWith(RobolectricTestRunner::class)
class TimeSheetsTest {

    /**
     * with(DayOfWeek.MONDAY) stays within the Monday-to-Sunday week, so on a Sunday it goes back
     * six days.
     */
    private val monday = LocalDate.now().with(DayOfWeek.MONDAY)

    private val backend = JobRun.backend(JobRun.seed().apply {
        // Payroll dates use MM/dd/yyyy, while timecard times below use the ISO date from
        // LocalDate.toString.
        val day = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        // user and timecards are spliced in as raw JSON, so passing "null" gives a JSON null user.
        // stage defaults to "o", while stage_value is always "Open".
        fun sheet(id: Int, user: String, stage: String = "o", timecards: String = "") = JsonParser.parseString("""{"id": $id, "user": $user,
            "supervisor": {"id": 1, "first_name": "Alice", "last_name": "Walker"}, "stage": "$stage", "stage_value": "Open",
            "client": 1, "payroll_start": "${monday.format(day)}", "payroll_end": "${monday.plusDays(6).format(day)}",
            "hours": 0.0, "timecards": [$timecards]}""")
        // users[0] is the logged-in user, id 1, who is the supervisor named in every sheet.
        getAsJsonArray("users")[0].asJsonObject.addProperty("role", "supervisor")
        // These JSON strings are used both as a sheet's user and, with extra properties, as a user
        // record.
        val bob = """{"id": 3, "username": "bob", "first_name": "Bob", "last_name": "Stone"}"""
        val ann = """{"id": 4, "username": "ann", "first_name": "Ann", "last_name": "Cole"}"""
        // Ann's Monday: 07:00-15:30 with a 30-minute meal, all of its 8 hours on one activity; her sheet is submitted.
        val annsMonday = """{"id": 20, "in_time": "${monday}T07:00:00.000000+0000", "meal_in_time": "${monday}T11:00:00.000000+0000",
            "meal_out_time": "${monday}T11:30:00.000000+0000", "out_time": "${monday}T15:30:00.000000+0000", "status": "o",
            "supervisor": {"id": 1}, "user": {"id": 4}, "timesheet": 2, "activities": [{"id": 30, "timecard": 20, "duration": 28800.0}]}"""
        // "[]" is parsed into an empty JsonArray that the three sheets are added to.
        add("timesheets", JsonParser.parseString("[]").asJsonArray.apply {
            add(sheet(1, bob))
            add(sheet(2, ann, "s", annsMonday))
            // A sheet without a user is listed too; tapping another row must not trip over it.
            add(sheet(3, "null"))
        })
        // Both are users of the company and the supervisor's employees.
        for (user in listOf(bob, ann)) getAsJsonArray("users").add(JsonParser.parseString(user).asJsonObject.apply {
            // These properties go onto a freshly parsed copy of each user string, not onto the
            // strings used by the sheets.
            addProperty("email", "crew@example.com"); addProperty("company_name", "Northwind Builders"); addProperty("is_active", true)
        })
        // Employee ids 3 and 4 match the user ids in the sheets.
        add("employees", JsonParser.parseString("""[{"id": 3, "name": "Bob Stone", "email": "bob@example.com"}, {"id": 4, "name": "Ann Cole", "email": "ann@example.com"}]"""))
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
        // filter keeps screen order, so user 4's row must come above user 3's, and the userless
        // sheet adds no name.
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
        // 07:30 to 16:00 with no meal gives 8h 30m.
        assertTrue(device.texts().containsAll(listOf("07:30 AM", "04:00 PM", "8h 30m")))
        // singleOrNull returns null before any card exists, so the poll waits until the card's
        // out_time is a non-null JSON value.
        assertTrue("times not sent", JobRun.waitFor { backend.collection("timecards").singleOrNull()?.get("out_time")?.isJsonNull == false })
        val card = backend.collection("timecards").single()
        // take(16) keeps the date and HH:mm, so the typed times must be posted unshifted.
        assertEquals("${monday}T07:30", card.get("in_time").asString.take(16))
        assertEquals("${monday}T16:00", card.get("out_time").asString.take(16))
        // Timesheet 1 is user 3's sheet, the one opened above.
        assertEquals(1L, card.get("timesheet").asLong)
        assertEquals(1L, card.get("supervisor").asLong)
        assertTrue(JobRun.waitFor {
            // Both notes must point to timecard 1, the card created by this edit.
            backend.collection("timecards_notes").map { it.get("note").asString to it.get("timecard").asLong }
                .containsAll(listOf("Gate opened late" to 1L, "Left at four" to 1L))
        })
        val sheet = backend.collection("timesheets").single { it.get("id").asLong == 1L }
        assertEquals("o", sheet.get("stage").asString)
        // Editing a day leaves the sheet open and keeps it on user 3.
        assertEquals(3L, sheet.get("user").asLong)
    }

    @Test
    fun supervisorApprovesAWholeHourWeek() {
        val device = JobRun.device()
        device.step("click \"TIMECARD\"")
        device.waitFor("Timesheets")
        device.step("click \"Timesheets\"")
        device.waitFor("Ann Cole")
        // A new sheet's employee chooser lists the employees the server offers.
        device.steps("""
            click addFab
            click employeeChooserDropdownArrow
            """)
        val employees = device.find("userChooserRecycleView") as RecyclerView
        // Employees load asynchronously; 2 is the number seeded in employees.
        assertTrue("no employees offered", JobRun.waitFor { employees.adapter?.itemCount == 2 })
        // back closes the chooser and the new sheet, returning to the list.
        device.step("back")
        device.waitFor("Ann Cole")

        device.step("click \"Ann Cole\"")
        device.waitFor("Approve")
        device.step("click approve")
        device.waitFor("Approved")
        // Stage "a" on sheet 2 is the backend side of the Approved label.
        assertEquals("a", backend.collection("timesheets").single { it.get("id").asLong == 2L }.get("stage").asString)
    }
}
