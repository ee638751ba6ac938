package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * J24: a daily report with its crew. The screen loads the day's projects, the project's crew and
 * the crew categories, then saving uploads the signature and posts daily_reports/ and crews/.
 */
@RunWith(RobolectricTestRunner::class)
class DailyReportsTest {

    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
          "timesheets_projects": [{"id": 10, "number": "HT-1", "name": "Harbour Tower"}],
          "crew_users": [{"id": 1, "first_name": "Alice", "last_name": "Walker", "total_seconds": 28800.0,
                          "crew_category": 5, "project": 10}],
          "crew_category": [{"id": 5, "name": "Carpenter", "deleted": false}]
        }
    """))

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun reportWithCrewIsPosted() {
        val (app, user) = JobTestSupport.login()
        val vm = DailyReportsViewModel.create()
        assertTrue("crew categories not loaded", JobRun.waitFor { vm.originalCrewCategoriesList.value.isNotEmpty() })
        assertEquals("Carpenter", vm.getCrewCategoryById(5).name)

        vm.projectInfoDate.value = Date()
        assertTrue("projects not loaded", JobRun.waitFor { vm.projectNameList.value.isNotEmpty() })
        vm.project.value = vm.projectNameList.value.single { it.name == "Harbour Tower" }
        assertTrue("crew not loaded", JobRun.waitFor { vm.originalUserList.value.isNotEmpty() })

        vm.weatherDescription.value = "Sunny"
        vm.workDescription.value = "Poured level 3 slab"
        vm.totalWorkers.value = 4L
        vm.totalSeconds.value = 8 * 3600f
        vm.signedName.value = "Alice Walker"
        vm.signed.value = true
        assertTrue(vm.enableToSave.value)

        vm.saveDailyReport(JobTestSupport.signatureFile(app))
        assertTrue("report not saved", JobRun.waitFor { vm.saved.value })

        val signature = backend.collection("image_upload").single()
        val report = backend.collection("daily_reports").single()
        assertEquals("Sunny", report.get("weather_description").asString)
        assertEquals("Poured level 3 slab", report.get("work_description").asString)
        assertEquals(4L, report.get("total_workers").asLong)
        assertEquals(8L, report.get("total_hours").asLong)
        assertEquals(10L, report.get("project_id").asLong)
        assertEquals(user.id, report.get("user_id").asLong)
        assertEquals(signature.get("id").asLong, report.get("signature_file_id").asLong)
        val crew = backend.collection("crews").single()
        assertEquals(report.get("id").asLong, crew.get("daily_report_id").asLong)
        assertEquals(1L, crew.get("user_id").asLong)
        assertEquals(5L, crew.get("crew_category_id").asLong)
        assertEquals(28800.0, crew.get("total_seconds").asDouble, 0.0)
    }
}
