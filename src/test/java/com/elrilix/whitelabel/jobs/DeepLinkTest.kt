/*
 * Seeds one mobile form on the first app project with an external report key for it, then opens
 * the shared link on the device and walks the back stack down to the main menu, checking each
 * screen by its texts.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A shared form link opened on the device (DeepLinkActivity, then MainActivity) opens that form of that project;
 * back goes through the project's form list and hub to the main menu.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        getAsJsonArray("app_projects")[0].asJsonObject.add("mobile_forms", JsonParser.parseString("[300]"))
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Ladder check", "fields": [], "deleted": false,
            "is_active": true, "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
        add("external_reports", JsonParser.parseString("""[{"key": "FRM1", "is_active": true, "form": 300, "project": 10}]"""))
    })

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun sharedFormLinkOpensTheForm() {
        val device = JobRun.device()
        device.step("link http://localhost:8787/assigned/external_form/FRM1/")
        device.waitFor("Ladder check")
        // A second later the form is still on top; the main menu's PROJECTS would show if the link
        // had landed there instead.
        device.step("wait 1")
        assertTrue("PROJECTS" !in device.texts())

        device.step("back")
        assertTrue(device.texts().containsAll(listOf("MOBILE FORMS", "Ladder check")))
        device.step("back")
        assertTrue(device.texts().containsAll(listOf("HARBOUR TOWER", "MOBILE FORMS", "TOOLBOX TALKS")))
        // Two more backs from the hub are needed before the main menu shows.
        device.steps("""
            back
            back
            """)
        assertTrue("PROJECTS" in device.texts())
    }
}
