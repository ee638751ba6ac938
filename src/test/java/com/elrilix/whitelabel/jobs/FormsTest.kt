/*
 * Seeds a nine-field mobile form on the first app project and fills every field kind on the
 * device, including a generated PNG picked from the gallery. It then waits on the backend until
 * the report, its fields and the alert have been posted. Each wait is on a backend collection
 * because the sync runs on its own loops, and only then are the posted values matched to the seed
 * by field id and to uploads by id. The photo is recognised by reading the uploaded image back and
 * comparing its size.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * PROJECTS → the project → MOBILE FORMS Create → the form; its fields are filled (text, option, date, time, number,
 * a photo from the gallery, a signature and a sketch; a row is saved when the user taps another) and Finished. The sync
 * posts the report, its fields, the photo, signature and sketch, and the report's alert once.
 */
@RunWith(RobolectricTestRunner::class)
class FormsTest {

    /**
     * Adds the form to the first app project and defines nine fields, one for each kind the test
     * fills, ordered by their order values rather than their ids.
     */
    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("app_projects")[0].asJsonObject.add("mobile_forms", JsonParser.parseString("[300]"))
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Site Inspection", "deleted": false,
            "date_updated": "$t", "fields": [
              {"id": 1, "order": 0, "name": "Title", "type": "report_title", "deleted": false, "answer_options": []},
              {"id": 2, "order": 1, "name": "Crew lead", "type": "text", "required": true, "deleted": false, "answer_options": []},
              {"id": 3, "order": 2, "name": "Weather", "type": "options", "deleted": false,
               "answer_options": [{"id": 31, "name": "Sunny", "order": 0}, {"id": 32, "name": "Rain", "order": 1}]},
              {"id": 4, "order": 3, "name": "Inspection date", "type": "date", "deleted": false, "answer_options": []},
              {"id": 5, "order": 4, "name": "Start time", "type": "time", "deleted": false, "answer_options": []},
              {"id": 7, "order": 5, "name": "Workers", "type": "number", "deleted": false, "answer_options": []},
              {"id": 6, "order": 6, "name": "Photos", "type": "photos", "deleted": false, "answer_options": []},
              {"id": 8, "order": 7, "name": "Sign off", "type": "signatures", "deleted": false, "answer_options": []},
              {"id": 9, "order": 8, "name": "Site sketch", "type": "sketches", "deleted": false, "answer_options": []}]}]"""))
    }
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun filledFormWithAPhotoIsSubmitted() {
        // A 64 by 48 PNG on disk, picked from the gallery later; its size is what identifies it on
        // the backend.
        val photo = File.createTempFile("site", ".png").apply {
            deleteOnExit()
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        val device = JobRun.device()
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click btnCreate[2]
            click "Site Inspection"
            """)
        assertTrue(device.texts().containsAll(listOf("Site Inspection", "*Crew lead", "Weather", "Inspection date", "Start time",
            "Add date", "Add time", "Workers", "Photos", "Add new photo")))

        device.steps("""
            select spinner "Rain"
            type editText[2] Bob Miller
            click btnAdd[1]
            date 2026-11-09
            click "OK"
            click btnAdd[1]
            time 07:30
            click "OK"
            type editText[3] 4
            click btnAdd[1]
            click "Choose from gallery (up to 10 photos)"
            pick ${photo.absolutePath}
            """)
        // The date is shown as month/day/year and the time in 12-hour form with a lowercase
        // suffix.
        assertTrue(device.texts().containsAll(listOf("Crew lead", "Bob Miller", "Rain", "11/09/2026", "07:30 am")))
        device.find("imageView")
        device.steps("""
            click "Add signature"
            type etName Bob Miller
            draw signaturePad
            click done
            click "Add sketch"
            type etName Site plan
            draw signaturePad
            click done
            """)

        // Finished once the report and its fields are on the server and it is synchronised (tapped while the report's
        // first upload is still out, its alert is lost: noted on the issue); its alert is sent once.
        assertTrue("fields not posted", JobRun.waitFor(150) { backend.collection("report_fields").size == 8 })
        // The field wait above counts eight rows, every field except the title with id 1. Finished
        // is tapped only once the single report reads synchronised, which gets a longer wait
        // because it comes after the uploads.
        assertTrue("report not synchronised", JobRun.waitFor(240) { backend.collection("reports").single().get("synchronised")?.asBoolean == true })
        device.step("click btnFinished")
        // Finished leaves the form: its Add new photo row is gone while the form's name still
        // shows.
        assertTrue("Add new photo" !in device.texts() && "Site Inspection" in device.texts())
        assertTrue("alert not sent", JobRun.waitFor(150) { backend.collection("report_alerts").isNotEmpty() })
        val report = backend.collection("reports").single()
        assertEquals(300L, report.get("form").asLong)
        assertEquals(10L, report.get("project").asLong)
        // Keyed by field id, so each answer below is looked up by the seed's field ids.
        val fields = backend.collection("report_fields").associateBy { it.get("field").asLong }
        assertTrue(fields.values.all { it.get("report").asLong == report.get("id").asLong })
        assertEquals("Bob Miller", fields.getValue(2).get("text").asString)
        // 32 is the Rain answer option, the one selected.
        assertEquals(32L, fields.getValue(3).get("chosen_answer").asLong)
        assertEquals("11/09/2026", fields.getValue(4).get("date").asString)
        // The time is posted with seconds, and the date as month/day/year text.
        assertEquals("07:30:00", fields.getValue(5).get("time").asString)
        // The number field posts its value as text.
        assertEquals("4", fields.getValue(7).get("text").asString)
        val photoId = fields.getValue(6).getAsJsonArray("photos")[0].asJsonObject.get("id")
        val image = backend.collection("image_upload").single { it.get("id") == photoId }
        // The picked photo is the one uploaded.
        assertEquals(64 to 48, ImageIO.read(URL(image.get("image").asString)).let { it.width to it.height })
        // Signatures and sketches each go to a collection named like the field type; the field
        // holds one id, and that row carries the name typed into etName.
        for ((field, name, printed) in listOf(Triple(8L, "signatures", "Bob Miller"), Triple(9L, "sketches", "Site plan"))) {
            val id = fields.getValue(field).getAsJsonArray(name).single().asJsonObject.get("id")
            assertEquals(printed, backend.collection(name).single { it.get("id") == id }.get("printed_name").asString)
        }
        // single also proves that the alert was sent only once.
        assertEquals(report.get("id"), backend.collection("report_alerts").single().get("report"))
    }
}
