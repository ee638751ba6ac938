package com.elrilix.whitelabel.jobs

import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.service.BackgroundSynchJob
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J27: leaving the screen schedules BackgroundSynchJob and coming back cancels it; a row written dirty
 * is uploaded by the foreground loop App starts; each job run schedules the next, and server changes
 * come down.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    private fun lessons() = app.syncManager.db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY)

    @Test
    fun backgroundJobFollowsTheScreenAndSyncsBothWays() {
        JobRun.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val scheduler = shadowOf(app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)

        main.pause().stop()
        assertEquals(BackgroundSynchJob::class.java.name, scheduler.getPendingJob(0)?.service?.className)
        main.restart().resume()
        assertNull("job not cancelled when the screen came back", scheduler.getPendingJob(0))

        // Up: a lesson written dirty is posted by the foreground loop.
        app.syncManager.db.putBlocking(Lesson(null, null, null, System.currentTimeMillis(), type = LessonType.PROJECT,
            category = LessonCategory.POLICY, priority = 4, description = "Guard rail missing", clientObjectKey = "NWB-L-1"))
        assertTrue("dirty lesson not uploaded", JobRun.waitFor { lessons().singleOrNull()?.let { it.id != null && it.dirtyAt == null } == true })
        val posted = backend.collection("lessons").single()
        assertEquals("Guard rail missing", posted.get("description").asString)

        // Down: a change on the server and a new server lesson come down while the job runs. Note: this
        // part doesn't isolate the job's own fetch (the foreground fetch may bring them first).
        posted.addProperty("description", "Guard rail fixed")
        posted.addProperty("date_updated", Backend.now())
        backend.collection("lessons").add(JsonParser.parseString("""{"id": 90, "type": "client", "category": "training",
            "priority": 2, "description": "Ladder tie-off", "client_object_key": "SRV-L-90", "deleted": false,
            "is_active": true, "images": [], "user": 1, "date_updated": "${Backend.now()}"}""").asJsonObject)
        // The job runs no sooner than 40 s after it is scheduled (the app's clock moves on as much) and
        // schedules its next run; a run that finds a fetch of the foreground in progress leaves it to that.
        val job = Robolectric.buildService(BackgroundSynchJob::class.java).create().get()
        var fetched = false
        for (run in 1..3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
            job.onStartJob(null)
            assertEquals(BackgroundSynchJob::class.java.name, scheduler.getPendingJob(0)?.service?.className)
            fetched = JobRun.waitFor { lessons().map { it.description }.toSet() == setOf("Guard rail fixed", "Ladder tie-off") }
            if (fetched) break
        }
        assertTrue("server changes not fetched", fetched)
        main.pause().stop().destroy()
    }
}
