package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J17: the procedures and safety data sheet lists. Opening one downloads client_procedures/ or
 * data_sheets/ into the db; the list shows the active procedures, or the project's sheets, by name.
 */
@RunWith(RobolectricTestRunner::class)
class ProceduresListTest {

    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
          "client_procedures": [
            {"id": 1, "name": "Lockout tagout", "pdf": {"id": 7, "url": "http://localhost:8787/media/lockout.pdf"},
             "is_active": true, "date_updated": "2026-11-01T08:00:00.000000+0000"},
            {"id": 2, "name": "confined space entry", "pdf": {"id": 8, "url": "http://localhost:8787/media/confined.pdf"},
             "is_active": true, "date_updated": "2026-11-02T08:00:00.000000+0000"},
            {"id": 3, "name": "Retired ladder rules", "pdf": null,
             "is_active": false, "date_updated": "2026-11-03T08:00:00.000000+0000"}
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
    fun downloadedProceduresAreListedByName() {
        JobTestSupport.login()
        val vm = ProcedureListViewModel.create(10)
        vm.onActivated()
        assertTrue("procedures not listed", JobRun.waitFor { vm.unfilteredListData.value.size == 2 })
        assertEquals(listOf("confined space entry", "Lockout tagout"), vm.unfilteredListData.value.map { vm.titleForModel(it) })
        assertEquals("http://localhost:8787/media/lockout.pdf", vm.unfilteredListData.value[1].pdf!!.url)
    }

    @Test
    fun safetyDataSheetsOfTheProjectAreListed() {
        JobTestSupport.login()
        val vm = SafetyDataSheetListViewModel.create(10)
        vm.onActivated()
        assertTrue("data sheets not listed", JobRun.waitFor { vm.unfilteredListData.value.size == 2 })
        assertEquals(listOf("Acetone", "bleach"), vm.unfilteredListData.value.map { vm.titleForModel(it) })
        assertEquals("ChemCo", vm.descForModel(vm.unfilteredListData.value[0]))
    }
}
