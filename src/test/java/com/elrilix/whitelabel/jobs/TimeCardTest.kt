package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J22: clock in and out on My Timecard. Each punch is stored as a dirty TimeCard row, and the
 * upload loop that App starts posts it (POST timecards/, then PATCH timecards/{id}/).
 */
@RunWith(RobolectricTestRunner::class)
class TimeCardTest {

    private val backend = JobRun.backend(JobTestSupport.seed())

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun clockInAndOutArePostedToTimecards() {
        val (app, user) = JobTestSupport.login()
        val syncManager = app.syncManager
        val db = syncManager.db
        val vm = MyTimeCardViewModel.create()
        vm.supervisorId = user.id
        vm.onInClick()
        vm.saveCommand()
        assertEquals(MyTimeCardViewModel.Status.In, vm.workdayStatus.value)
        val localId = vm.myTimecard!!._id!!

        assertTrue("clock-in not posted", JobRun.waitFor {
            db.getBlocking(TimeCard::class.java, TimeCardTable.idQuery(localId))?.let { it.id != null && it.dirtyAt == null } == true
        })
        val posted = backend.collection("timecards").single()
        assertEquals("i", posted.get("status").asString)
        assertEquals(user.id, posted.get("supervisor").asLong)
        assertNotNull(posted.get("in_time")?.asString)
        assertEquals(vm.myTimecard!!.timezone, posted.get("timezone").asString)

        // A reopened screen finds the open card; clocking out updates the same server record.
        val reopened = MyTimeCardViewModel.create()
        assertEquals(localId, reopened.myTimecard!!._id)
        reopened.onOutClick()
        reopened.saveCommand()
        assertTrue("clock-out not sent", JobRun.waitFor {
            backend.collection("timecards").single().get("out_time")?.takeIf { !it.isJsonNull } != null &&
                db.getBlocking(TimeCard::class.java, TimeCardTable.idQuery(localId))?.dirtyAt == null
        })
        assertEquals("o", backend.collection("timecards").single().get("status").asString)
        assertEquals(null, db.getBlocking(TimeCard::class.java, TimeCardTable.openTimeCardQuery()))
    }
}
