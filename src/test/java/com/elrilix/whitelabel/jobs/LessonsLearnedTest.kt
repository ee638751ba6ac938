/*
 * Drives the lessons-learned screens against a seeded test backend and reads the results from two
 * places: the device's visible texts and the backend's stored collections. A lesson saved with no
 * type is refused in a dialog. A typed lesson with a gallery photo is saved and listed. The test
 * then polls until the sync has posted exactly one lesson linked to the one uploaded image and has
 * flagged it synchronised. Finally it restarts the session and checks that the lesson is listed
 * again.
 */
package com.elrilix.whitelabel.jobs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * LESSONS LEARNED → "Create Lessons Learned"; Finished on an empty lesson asks for a type first; with type,
 * category, priority, description and a photo from the gallery (the screen redraws its photo row every second) it is
 * saved, listed, and posted by the sync with the uploaded photo, which then marks it synchronised; after log-out and
 * log-in it is listed again.
 */
@RunWith(RobolectricTestRunner::class)
class LessonsLearnedTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun lessonIsRefusedUntilTypedThenSavedAndPosted() {
        // A real 64×48 PNG on disk, so the gallery pick hands the app an image it can decode;
        // deleteOnExit removes the file when the JVM ends.
        val photo = File.createTempFile("rail", ".png").apply {
            deleteOnExit()
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        val device = JobRun.device()
        device.steps("""
            click "LESSONS LEARNED"
            click "Create Lessons Learned"
            click btnFinished
            """)
        // The dialog text is what shows that Finished on a lesson with no type did not save it;
        // the OK below dismisses the dialog before the form is filled.
        assertTrue("Please choose a type before saving." in device.texts())
        device.steps("""
            click "OK"
            select spnLessonType "Project"
            select spnLessonCategory "Policy Change"
            select spnLessonPriority "4"
            type etDescription Guard rail missing on level 3
            click btnAddPhoto
            click "Choose from gallery (up to 10 photos)"
            pick ${photo.absolutePath}
            click btnFinished
            """)
        device.waitFor("Guard rail missing on level 3")
        assertTrue("Create Lessons Learned" in device.texts())

        // The foreground sync that App starts picks up the saved lesson and posts it.
        assertTrue("lesson not posted", JobRun.waitFor {
            // singleOrNull yields null while no lesson, or more than one, has been posted, so the
            // condition holds only once exactly one lesson carries exactly one image.
            backend.collection("lessons").singleOrNull()?.getAsJsonArray("images")?.size() == 1
        })
        val posted = backend.collection("lessons").single()
        // The lesson's first image entry must carry the id the backend assigned to the single
        // uploaded image, so the lesson points at the photo the sync uploaded.
        assertEquals(backend.collection("image_upload").single().get("id"), posted.getAsJsonArray("images")[0].asJsonObject.get("id"))
        assertEquals("Guard rail missing on level 3", posted.get("description").asString)
        assertEquals(4, posted.get("priority").asInt)
        // Spinner labels reach the server as lowercase keys: "Project" becomes "project", "Policy
        // Change" becomes "policy", and the priority label "4" becomes the number 4.
        assertEquals("project", posted.get("type").asString)
        assertEquals("policy", posted.get("category").asString)
        // The uploaded lesson gets its synchronised status.
        assertTrue("lesson not synchronised", JobRun.waitFor { posted.get("synchronised")?.asBoolean == true })

        JobRun.relogin(device)
        device.step("click \"LESSONS LEARNED\"")
        device.waitFor("Guard rail missing on level 3")
    }
}
