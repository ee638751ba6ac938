/*
 * Seeds procedures, process flows and data sheets on top of the standard seed, plus a media entry
 * that gives one PDF file a minimal body. It then walks the project hub's three document rows.
 * Inactive procedures must be left out, and a tapped procedure must be downloaded and opened,
 * which the Downloads helper asserts. Data sheets must show only those linked to the open project
 * or to no project.
 */
package com.elrilix.whitelabel.jobs

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hub's PROCEDURES, PROCESS FLOWS and SAFETY DATA SHEETS rows list the downloaded active procedures, process
 * flows and the project's sheets by name; a tapped procedure is downloaded and handed to a PDF viewer.
 */
@RunWith(RobolectricTestRunner::class)
class ProceduresListTest {

    /**
     * Only lockout.pdf has a body in the media map, and it is the only file the test opens; the
     * inactive procedure also has a null pdf.
     */
    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
          "media": {"lockout.pdf": "%PDF-1.4\n%%EOF\n"},
          "client_procedures": [
            {"id": 1, "name": "Lockout tagout", "pdf": {"id": 7, "url": "http://localhost:8787/media/lockout.pdf"},
             "is_active": true, "date_updated": "2026-11-01T08:00:00.000000+0000"},
            {"id": 2, "name": "confined space entry", "pdf": {"id": 8, "url": "http://localhost:8787/media/confined.pdf"},
             "is_active": true, "date_updated": "2026-11-02T08:00:00.000000+0000"},
            {"id": 3, "name": "Retired ladder rules", "pdf": null,
             "is_active": false, "date_updated": "2026-11-03T08:00:00.000000+0000"}
          ],
          "client_process_flows": [
            {"id": 1, "name": "Permit to work", "pdf": {"id": 12, "url": "http://localhost:8787/media/permit.pdf"},
             "is_active": true, "date_updated": "2026-11-01T08:00:00.000000+0000"}
          ],
          "data_sheets": [
            {"id": 1, "name": "Acetone", "manufacturer": "ChemCo", "projects": [10],
             "pdf": {"id": 9, "url": "http://localhost:8787/media/acetone.pdf"}, "date_updated": "2026-11-01T08:00:00.000000+0000"},
            {"id": 2, "name": "bleach", "manufacturer": "CleanCo", "projects": [],
             "pdf": {"id": 10, "url": "http://localhost:8787/media/bleach.pdf"}, "date_updated": "2026-11-02T08:00:00.000000+0000"},
            {"id": 3, "name": "Paint thinner", "manufacturer": "ChemCo", "projects": [11],
             "pdf": {"id": 11, "url": "http://localhost:8787/media/thinner.pdf"}, "date_updated": "2026-11-03T08:00:00.000000+0000"}
          ]
        }
    """))

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun hubListsOpenTheirFiles() {
        val device = JobRun.device()
        device.steps("""
            click "PROJECTS"
            click "Harbour Tower"
            click "PROCEDURES"
            """)
        device.waitFor("Lockout tagout")
        // The active procedure with a lowercase name must be listed, and the inactive one must
        // not.
        assertTrue("confined space entry" in device.texts() && "Retired ladder rules" !in device.texts())
        device.step("click \"Lockout tagout\"")
        // The url asserted is the pdf url of the procedure just tapped.
        Downloads.assertOpened(device, "http://localhost:8787/media/lockout.pdf")

        device.steps("""
            back
            click "PROCESS FLOWS"
            """)
        device.waitFor("Permit to work")
        device.steps("""
            back
            click "SAFETY DATA SHEETS"
            """)
        device.waitFor("Acetone")
        // Acetone is linked to project 10, bleach to no project and paint thinner only to project
        // 11, so the opened hub is expected to list the first two with their manufacturers.
        assertTrue(device.texts().containsAll(listOf("ChemCo", "bleach", "CleanCo")) && "Paint thinner" !in device.texts())
    }
}
