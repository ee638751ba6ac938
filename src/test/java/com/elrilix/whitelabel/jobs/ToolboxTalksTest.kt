/*
 * Drives the real app through Device steps against a backend seeded with toolbox topics and one
 * talk already on the server, then reads what the backend stored. The seed gives the first app
 * project topics 500, 501 and 502 and the key PRJ-10. Topic 502 is inactive and 503 is in no
 * project's list, so Create may offer only 500 and 501. Talk 400 comes down as synchronised, so
 * every check of posted talks skips id 400 to find the one the app made. Each test gets its own
 * backend, which is stopped after it.
 */
package com.elrilix.whitelabel.jobs

import android.content.ClipboardManager
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * TOOLBOX TALKS Create lists the project's active topics; a talk on one gets a note and a drawn signature and
 * is Finished, landing on the project's talk list beside a talk downloaded from the server. The sync posts the talk,
 * its note and the signature.
 */
@RunWith(RobolectricTestRunner::class)
class ToolboxTalksTest {

    /**
     * Changes the seed before the backend is built from it, so the project's topic list and client
     * key are already in place when the app downloads.
     */
    private val seed = JobRun.seed().apply {
        getAsJsonArray("app_projects")[0].asJsonObject.add("toolbox_topics", JsonParser.parseString("[500, 501, 502]"))
        getAsJsonArray("app_projects")[0].asJsonObject.getAsJsonObject("project").addProperty("client_object_key", "PRJ-10")
        add("toolbox_topics", JsonParser.parseString("""[
            {"id": 500, "name": "Working at height", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": true, "deleted": false, "date_updated": "2026-11-03T08:00:00.000000+0000"},
            {"id": 501, "name": "Ladder safety", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "client_object_key": "TOP-501", "is_active": true, "deleted": false, "date_updated": "2026-11-04T08:00:00.000000+0000"},
            {"id": 502, "name": "Retired topic", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": false, "deleted": false, "date_updated": "2026-11-05T08:00:00.000000+0000"},
            {"id": 503, "name": "Other project topic", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": true, "deleted": false, "date_updated": "2026-11-06T08:00:00.000000+0000"}
        ]"""))
        // This talk is on topic 500, so after Finish the project's talk list shows Working at
        // height (from the server) beside Ladder safety (the new talk).
        add("toolbox_talks", JsonParser.parseString("""[{"id": 400, "date_created": "2026-11-07T08:00:00.000000+0000",
            "date_updated": "2026-11-07T08:00:00.000000+0000", "start_date": "2026-11-07T08:00:00.000000+0000",
            "client_object_key": "NWB-T-1", "project": 10, "topic": 500, "user": 1, "synchronised": true, "deleted": false,
            "notes": [], "signatures": [], "photos": []}]"""))
    }
    /**
     * Built from the finished seed, so this field has to stay declared after seed.
     */
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun talkWithANoteAndASignatureIsSubmitted() {
        val device = JobRun.device()
        // btnCreate[3] is the third visible view with that id, counted in screen order by
        // Device.find.
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click btnCreate[3]
            """)
        device.waitFor("Ladder safety")
        assertTrue(device.texts().containsAll(listOf("Ladder safety", "Working at height")))
        // Topic 502 is inactive and 503 is not in the project's topic list, so neither may be
        // offered.
        assertTrue("Retired topic" !in device.texts() && "Other project topic" !in device.texts())

        device.steps("""
            click "Ladder safety"
            click btnAddNoteToolbox
            type editText Harness check before climbing
            click "Add signature"
            type etName Bob Miller
            draw signaturePad
            menu done
            wait 1
            """)
        // The note is matched by its ending and the name after trimming, so text shown before the
        // note or padding around the name does not fail the checks.
        val talk = device.texts()
        assertTrue(talk.any { it.endsWith("Harness check before climbing") } && talk.any { it.trim() == "Bob Miller" })

        device.steps("""
            click btnFinished
            wait 1
            """)
        // After Finish the screen is the project's talk list again, and the Finished button no
        // longer shows.
        assertTrue(device.texts().containsAll(listOf("TOOLBOX TALKS", "Ladder safety")) && "Finished" !in device.texts())
        // Talk 400, downloaded on topic 500, shows beside the new talk.
        device.waitFor("Working at height")

        // The upload loop posts the talk, its note, the signature's image and the signature, then the talk with their ids.
        assertTrue("talk not posted", JobRun.waitFor {
            // Both conditions wait for the last post: the signature row exists, and the new talk
            // has been posted again with one signature id.
            backend.collection("signatures").isNotEmpty() &&
                backend.collection("toolbox_talks").singleOrNull { it.get("id").asLong != 400L }?.getAsJsonArray("signatures")?.size() == 1
        })
        val posted = backend.collection("toolbox_talks").single { it.get("id").asLong != 400L }
        assertEquals(501L, posted.get("topic").asLong)
        assertEquals(10L, posted.get("project").asLong)
        val note = backend.collection("toolbox_notes").single()
        assertEquals("Harness check before climbing", note.get("text").asString)
        // The note points at the talk's server id, not at a local one.
        assertEquals(posted.get("id"), note.get("toolbox"))
        assertEquals(false, note.get("deleted").asBoolean)
        val signature = backend.collection("signatures").single()
        assertEquals("Bob Miller", signature.get("printed_name").asString)
        // The signature's image object carries the id of the single uploaded image.
        assertEquals(backend.collection("image_upload").single().get("id"), signature.getAsJsonObject("image").get("id"))
        assertEquals(listOf(note.get("id")), posted.getAsJsonArray("notes").map { it.asJsonObject.get("id") })
        assertEquals(listOf(signature.get("id")), posted.getAsJsonArray("signatures").map { it.asJsonObject.get("id") })
    }

    /** The sign-in link of a talk (ShareManager.shareSignInURL) opens the signer's pad; the submitted signature is posted. */
    @Test
    fun signInLinkOpensTheSignerScreen() {
        val device = JobRun.device()
        // The path holds the talk key TALK-D-0001, then TOP-501 (topic 501's key, so the pad shows
        // Ladder safety), the project key PRJ-10 and the client key NWB.
        device.step("link http://localhost:8787/share/external-signatures/toolbox/TALK-D-0001/TOP-501/PRJ-10/NWB/router/1")
        device.step("wait 12") // past the end of the loading screen that the link's start shows first
        assertTrue(device.texts().containsAll(listOf("Ladder safety", "Sign here")))
        // Submit stays disabled until the pad holds a stroke.
        assertFalse("Submit is enabled before a signature", device.find("btnSubmit").isEnabled)
        device.steps("""
            draw signatureToolBoxPad
            click btnSubmit
            """)
        assertTrue("signature not posted", JobRun.waitFor {
            backend.collection("toolbox_talks").singleOrNull { it.get("id").asLong != 400L }?.getAsJsonArray("signatures")?.size() == 1
        })
        // The talk is posted under the key the link carried, not under a new one.
        assertEquals("TALK-D-0001", backend.collection("toolbox_talks").single { it.get("id").asLong != 400L }.get("client_object_key").asString)
    }

    /** Invite others on a talk shows the QR sheet, whose copy button copies the talk's sign-in link. */
    @Test
    fun inviteOthersShowsTheQrCodeOfTheSignInLink() {
        val device = JobRun.device()
        // Opens a talk on Ladder safety the same way the first test does, then the invite sheet
        // and its copy button.
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click btnCreate[3]
            click "Ladder safety"
            click btnInviteOthers
            click shareButton
            """)
        // The copied text is read back from the app's system clipboard.
        val clipboard = JobRun.app().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The talk's own key sits in the middle of the link and is made by the app, so only the
        // fixed path and the topic, project and client keys are checked.
        assertTrue(clipboard, "/external-signatures/toolbox/" in clipboard && clipboard.endsWith("/TOP-501/PRJ-10/NWB/router/1"))
    }
}
