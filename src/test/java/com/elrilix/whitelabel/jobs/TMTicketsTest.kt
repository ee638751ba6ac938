package com.elrilix.whitelabel.jobs

import android.widget.TextView
import com.elrilix.whitelabel.R
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The T&M Tickets tile (shown to a supervisor) opens the ticket; the user picks a downloaded project, fills
 * PO and description, adds regular, overtime and material lines in their dialogs (the rate is typed in cents) and
 * a markup; the screen sums them, and Save uploads the signature, posts tickets/ with the grand total and one
 * tm_hours/ row per line, then shows the done screen.
 */
@RunWith(RobolectricTestRunner::class)
class TMTicketsTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        getAsJsonArray("users")[0].asJsonObject.addProperty("role", "supervisor")
        getAsJsonArray("app_projects")[1].asJsonObject.getAsJsonObject("project").apply {
            addProperty("address", "9 Ferry Rd"); addProperty("city", "Lowtown"); addProperty("state", "WA")
            addProperty("zip_code", "98002"); addProperty("client_name", "County Roads")
        }
        add("tm_terms", JsonParser.parseString("""[{"id": 1, "text": "Payment due in 30 days"}]"""))
    })


    @After
    fun stop() = JobRun.stop(backend)

    /** On a denser screen than the default, where a size in pixels and one in sp differ. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun ticketAndItsLinesArePosted() {
        val device = JobRun.device()
        device.step("click \"TIMECARD\"")
        device.waitFor("T&M Tickets")
        device.steps("""
            click "T&M Tickets"
            click projectNameTv
            click "River Bridge"
            """)
        assertTrue(device.texts().containsAll(listOf("9 Ferry Rd Lowtown WA 98002", "County Roads")))
        // The terms are drawn at the app's main text size.
        assertEquals(device.activity.resources.getDimension(R.dimen.main_text_size),
            (device.findText("Payment due in 30 days") as TextView).textSize, 0.5f)
        device.steps("""
            type clientPOEt PO-77
            type descriptionEt Extra railing
            click yesCb
            click addRegularHours
            """)
        assertFalse("Save is enabled on an empty line", device.find("saveBtn").isEnabled)
        // Hours of only a decimal point, and such a markup, are not saved: the dialog stays open.
        device.steps("""
            type laborEdt Welder
            type numberEdt 2
            type rateEdt 5000
            type hoursEdt .
            click saveBtn
            type hoursEdt 3
            click saveBtn
            click addOvertimeHours
            type laborEdt Welder
            type numberEdt 1
            type hoursEdt 2
            type rateEdt 7500
            click saveBtn
            click addMaterial
            type laborEdt Steel rail
            type numberEdt 4
            type rateEdt 2500
            click saveBtn
            click markupInput
            type inputEt .
            click saveBtn
            type inputEt 10
            click saveBtn
            type nameEt Carl Client
            draw signaturePad
            """)
        val texts = device.texts()
        assertEquals(listOf("$300.00", "$150.00", "$100.00"), listOf("regularHoursValueTv", "overtimeHoursValueTv", "materialValueTv")
            .map { (device.find(it) as TextView).text.toString() })
        assertTrue(texts.containsAll(listOf("$550.00", "10.0%", "$55.00", "$605.00")))
        assertTrue("Save is not enabled", device.find("save").isEnabled)
        device.step("click save")
        device.waitFor("T&M ticket sent")
        assertEquals("1", (device.find("number") as TextView).text.toString())

        val ticket = backend.collection("tickets").single()
        assertEquals(11L, ticket.get("project").asLong)
        assertEquals("PO-77", ticket.get("client_po_number").asString)
        assertEquals("Extra railing", ticket.get("description").asString)
        assertTrue(ticket.get("is_work_complete").asBoolean)
        assertEquals(605.0, ticket.get("total").asDouble, 0.001)
        assertEquals(10.0, ticket.get("markup_percentage").asDouble, 0.0)
        assertEquals(1L, ticket.get("user").asLong)
        assertEquals("Carl Client", ticket.get("signed_name").asString)
        assertEquals(backend.collection("image_upload").single().get("id").asLong, ticket.get("signature_image").asLong)
        assertTrue(JobRun.waitFor { backend.collection("tm_hours").size == 3 })
        val lines = backend.collection("tm_hours").sortedBy { it.get("type").asString }
        assertEquals(listOf("m", "o", "r"), lines.map { it.get("type").asString })
        lines.forEach { assertEquals(ticket.get("id").asLong, it.get("ticket").asLong) }
        assertEquals(listOf(0, 7200, 10800), lines.map { it.get("seconds").asInt })
        assertEquals(listOf(25.0, 75.0, 50.0), lines.map { it.get("rate").asDouble })
    }
}
