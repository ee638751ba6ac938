package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.FileCabinetFileListViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J18: the file cabinet. Opening it downloads cabinets/ and cabinet_files/; the folders show the
 * cabinets that aren't deleted, by name, and a folder shows its files for the project (or for
 * every project).
 */
@RunWith(RobolectricTestRunner::class)
class FileCabinetTest {

    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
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
    fun foldersAndTheirFilesAreListedAfterDownload() {
        JobTestSupport.login()
        val folders = FileCabinetFolderListViewModel.create(10)
        folders.onActivated()
        assertTrue("folders not listed", JobRun.waitFor { folders.unfilteredListData.value.size == 2 })
        assertEquals(listOf("alpha drawings", "Job Site Photos"), folders.unfilteredListData.value.map { folders.dataToString(it) })

        val files = FileCabinetFileListViewModel.create(10, 1, "Job Site Photos")
        assertTrue("files not listed", JobRun.waitFor { files.unfilteredListData.value.size == 2 })
        assertEquals(listOf("Crane plan", "site map"), files.unfilteredListData.value.map { it.title })
        assertEquals("http://localhost:8787/media/crane.pdf", files.unfilteredListData.value[0].file.url)
    }
}
