/*
 * Seeds three cabinets, one of them deleted, and four files spread over two cabinets and two
 * projects, with a small PDF under media. The test walks the device from the project hub into a
 * folder and opens a file. The asserts check which folders and files are listed against that seed,
 * and the download against the file's URL.
 */
package com.elrilix.whitelabel.jobs

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hub's FILE CABINET lists the folders that aren't deleted; a folder lists its files for the project (or for
 * every project), and a tapped file is downloaded and handed to a viewer.
 */
@RunWith(RobolectricTestRunner::class)
class FileCabinetTest {

    /**
     * Only crane.pdf has bytes under media, and it is the only file tapped; the other files' URLs
     * are listed, never fetched.
     */
    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
          "media": {"crane.pdf": "%PDF-1.4\n%%EOF\n"},
          "cabinets": [
            {"id": 1, "name": "Job Site Photos", "date_updated": "2026-11-01T08:00:00.000000+0000"},
            {"id": 2, "name": "alpha drawings", "date_updated": "2026-11-02T08:00:00.000000+0000"},
            {"id": 3, "name": "Old folder", "deleted": true, "date_updated": "2026-11-03T08:00:00.000000+0000"}
          ],
          "cabinet_files": [
            {"id": 1, "cabinet": 1, "is_active": true, "project": {"id": 10, "name": "Harbour Tower"}, "title": "Crane plan",
             "file": {"id": 1, "url": "http://localhost:8787/media/crane.pdf"}, "date_updated": "2026-11-01T08:00:00.000000+0000"},
            {"id": 2, "cabinet": 1, "is_active": true, "project": null, "title": "site map",
             "file": {"id": 2, "url": "http://localhost:8787/media/map.pdf"}, "date_updated": "2026-11-02T08:00:00.000000+0000"},
            {"id": 3, "cabinet": 1, "is_active": true, "project": {"id": 11, "name": "River Bridge"}, "title": "Bridge plan",
             "file": {"id": 3, "url": "http://localhost:8787/media/bridge.pdf"}, "date_updated": "2026-11-03T08:00:00.000000+0000"},
            {"id": 4, "cabinet": 2, "is_active": true, "project": null, "title": "Elsewhere",
             "file": {"id": 4, "url": "http://localhost:8787/media/else.pdf"}, "date_updated": "2026-11-04T08:00:00.000000+0000"}
          ]
        }
    """))

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun folderFilesAreListedAndOpened() {
        val device = JobRun.device()
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click "FILE CABINET"
            """)
        device.waitFor("Job Site Photos")
        // Folder 3 is marked deleted, so it must be missing while folder 2 is shown.
        assertTrue("alpha drawings" in device.texts() && "Old folder" !in device.texts())

        device.step("click \"Job Site Photos\"")
        device.waitFor("Crane plan")
        // The file with no project shows under Harbour Tower too, matching every project.
        assertTrue(device.texts().containsAll(listOf("Job Site Photos", "site map")))
        // Bridge plan belongs to project 11 and Elsewhere to folder 2, so neither belongs in this
        // list.
        assertTrue("Bridge plan" !in device.texts() && "Elsewhere" !in device.texts())
        device.step("click \"Crane plan\"")
        Downloads.assertOpened(device, "http://localhost:8787/media/crane.pdf")
    }
}
