package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Image
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.Query
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Device
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Observations: a new inspection with an answered question, a photo and a general note is recorded and uploaded, and
 * comes back with the photo and the note after log-out and log-in; my observations are listed and reopen with their
 * answers, and a changed title is uploaded. */
@RunWith(RobolectricTestRunner::class)
class ObservationsTest {

    private val backend = JobRun.backend(seed())

    @After
    fun stop() = JobRun.stop(backend)

    /** What the app posted (the seeded rows carry "NWB-" keys). */
    private fun posted(name: String) = backend.collection(name).filter { !it.get("client_object_key").asString.startsWith("NWB-") }

    @Test
    fun newObservationWithAnswerAndPhotoIsUploaded() {
        val device = openHub()
        val photo = File(JobRun.app().cacheDir, "site-photo.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        device.steps("""
            click btnCreate
            type editTitle Deck walk
            click "Fall protection"
            click "Guard rails in place?"
            click btnYes
            click btnAddPhoto
            click "Take photo"
            pick ${photo.absolutePath}
            """)
        // The card shows the photo with its author.
        assertTrue(device.screen(), device.texts().any { it.endsWith("Alice Walker") })
        device.steps("""
            click "General Note"
            type editGeneralNote Lift shaft barrier moved
            click btnAddGeneralNote
            click "Search"
            click "Finished"
            """)
        device.waitFor("MOBILE FORMS")

        // The sync posts the observation, its general note, the answer and the photo, and sends the answer again with it.
        assertTrue("observation not uploaded: ${backend.store}", JobRun.waitFor {
            posted("answers").singleOrNull()?.get("photos")?.asJsonArray?.size() == 1 && backend.collection("observation_notes").isNotEmpty()
        })
        val observation = posted("observations_mobile").single()
        assertEquals("Deck walk", observation.get("title").asString)
        assertEquals(10L, observation.get("project").asJsonObject.get("id").asLong)
        val answer = posted("answers").single()
        assertEquals("yes", answer.get("answer").asString)
        assertEquals(900L, answer.get("question").asLong)
        assertEquals(observation.get("id").asLong, answer.get("observation").asLong)
        val uploaded = backend.collection("image_upload").single()
        assertEquals(uploaded.get("id").asLong, answer.get("photos").asJsonArray[0].asJsonObject.get("id").asLong)
        // The photo's row keeps the server's url (its local file is gone), so it still shows.
        assertEquals(uploaded.get("image").asString, JobRun.app().syncManager.db.getBlocking(Image::class.java,
            Query.builder().table(ImageTable.TABLE_NAME).build())!!.url)
        assertEquals(observation.get("id"), backend.collection("observation_notes").single().get("observation"))

        // Edit lists it among my observations.
        device.steps("""
            click "OBSERVATIONS"
            click btnEdit
            """)
        device.waitFor("Deck walk")

        // After log-out and log-in, the download brings it back with the photo and its author, and its general note.
        JobRun.relogin(device)
        openHub(device).step("click btnEdit")
        device.waitFor("Deck walk")
        device.steps("""
            click "Deck walk"
            click tvTitle
            """)
        assertTrue(device.screen(), device.texts().any { it.endsWith("Alice Walker") })
        device.step("click \"General Note\"")
        assertTrue(device.screen(), "Lift shaft barrier moved" in device.texts())
    }

    @Test
    fun myObservationIsListedAndReopensWithItsAnswer() {
        val device = openMyObservations()
        // Bob's observation on the same project is not listed.
        assertTrue("Bob's round" !in device.texts())

        device.step("click \"Walkround\"")
        assertTrue(device.screen(), "Walkround" in device.texts())
        // A new title reaches the server.
        device.steps("""
            type editTitle Walkround rechecked
            click btnFinished
            """)
        assertTrue(JobRun.waitFor { backend.collection("observations_mobile").any { it.get("title").asString == "Walkround rechecked" } })
        device.step("click \"Walkround rechecked\"")
        // The saved issue opens with its severity and the assign buttons of an issue.
        device.step("click tvTitle")
        val texts = device.texts().map { it.trim() }
        assertTrue(device.screen(), texts.containsAll(listOf("Guard rails in place?", "MEDIUM SEVERITY", "Assign internal")))
    }

    companion object {
        /** Logged in, PROJECTS → Harbour Tower → OBSERVATIONS opened (its Create and Edit buttons show). */
        private fun openHub(device: Device = JobRun.device()) = device.apply {
            // The download has stored the categories (an observation opened before them says there are none).
            assertTrue(JobRun.waitFor { JobRun.app().syncManager.db.getBlocking(Category::class.java,
                Query.builder().table(CategoryTable.TABLE_NAME).build()) != null })
            step("click \"PROJECTS\"")
            waitFor("Harbour Tower")
            steps("""
                click "Harbour Tower"
                click "OBSERVATIONS"
                """)
        }

        /** The hub's OBSERVATIONS → Edit: my observations listed ("Walkround" of [seed] shows). */
        fun openMyObservations(device: Device = JobRun.device()) = openHub(device).apply {
            step("click btnEdit")
            waitFor("Walkround")
        }

        /** The seed with a checklist on Harbour Tower, and one downloaded observation each for alice and bob. */
        fun seed() = JobRun.seed().apply {
            val t = "2026-11-07T08:00:00.000000+0000"
            getAsJsonArray("app_projects")[0].asJsonObject.add("categories", JsonParser.parseString("[50]"))
            add("categories", JsonParser.parseString("""[{"id": 50, "name": "Fall protection", "is_active": true, "date_updated": "$t"}]"""))
            add("questions", JsonParser.parseString("""[
                {"id": 900, "name": "Guard rails in place?", "is_active": true, "date_updated": "$t", "sort_order": 1, "category": 50},
                {"id": 901, "name": "Harnesses inspected?", "is_active": true, "date_updated": "$t", "sort_order": 2, "category": 50}]"""))
            val project = """{"id": 10, "name": "Harbour Tower", "is_active": true}"""
            val questions = """[{"id": 900, "ct": [50]}, {"id": 901, "ct": [50]}]"""
            add("observations_mobile", JsonParser.parseString("""[
                {"id": 700, "user": {"id": 1, "username": "alice", "first_name": "Alice", "last_name": "Walker"},
                 "date_created": "$t", "date_updated": "$t", "project": $project, "client_object_key": "NWB-O-1",
                 "synchronised": true, "deleted": false, "title": "Walkround", "date_performed": "$t", "categories": [50], "questions": $questions},
                {"id": 701, "user": {"id": 2, "username": "bob", "first_name": "Bob", "last_name": "Stone"},
                 "date_created": "$t", "date_updated": "$t", "project": $project, "client_object_key": "NWB-O-2",
                 "synchronised": true, "deleted": false, "title": "Bob's round", "date_performed": "$t", "categories": [50], "questions": $questions}]"""))
            add("answers", JsonParser.parseString("""[{"id": 800, "user": 1, "answer": "no", "severity": 2, "question": 900,
                "observation": 700, "category": 50, "client_object_key": "NWB-A-1", "date_updated": "$t", "notes": [],
                "corrective_actions": [], "photos": [], "answer_party_observed_answer_list": [], "internal_assignees": [],
                "external_assignees": []}]"""))
        }
    }
}
