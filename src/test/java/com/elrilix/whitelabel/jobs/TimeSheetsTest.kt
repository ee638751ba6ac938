package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J23: the week's timesheets. The list asks timesheets/ for the signed-in user's own and managed
 * sheets of the week (deleted ones left out) and, for a user who is no supervisor, sorts them by
 * the supervisor's name. (The stand-in matches a sheet's user only by a plain id, so the seeded
 * sheets carry no user object.)
 */
@RunWith(RobolectricTestRunner::class)
class TimeSheetsTest {

    private val backend = JobRun.backend(JobTestSupport.seed("""
        {
          "timesheets": [
            {"id": 1, "supervisor": {"id": 9, "first_name": "Zoe", "last_name": "Young"}, "stage": "o",
             "payroll_start": "12/07/2026", "payroll_end": "12/13/2026", "hours": 40.0},
            {"id": 2, "supervisor": {"id": 8, "first_name": "Ben", "last_name": "Adams"}, "stage": "s",
             "payroll_start": "12/07/2026", "payroll_end": "12/13/2026", "hours": 8.0},
            {"id": 4, "supervisor": {"id": 8, "first_name": "Ben", "last_name": "Adams"}, "stage": "o", "is_deleted": true}
          ]
        }
    """))

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun weeksOwnTimesheetsAreListed() {
        JobTestSupport.login()
        val vm = TimeSheetListViewModel.create()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertTrue("timesheets not listed", JobRun.waitFor { vm.timesheetList.value.isNotEmpty() })
        assertEquals(listOf(2L, 1L), vm.timesheetList.value.map { it.id })
        assertEquals(TimeSheetViewModel.Companion.TIMESHEET_STATE.VIEW, vm.getTimesheetState(vm.timesheetList.value[0]))
        assertEquals("Dec 07, 2026 - Dec 13, 2026", vm.getTimeSheetPeriodString(vm.timesheetList.value[0]))
        assertTrue(vm.firstDayOfWeek.value.before(vm.lastDayOfWeek.value))
    }
}
