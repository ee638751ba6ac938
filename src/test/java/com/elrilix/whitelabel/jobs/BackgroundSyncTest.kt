/*
 * Drives the logged-in app and a local backend through one leave-and-return cycle, checking the
 * background job against the shadow JobScheduler and the backend's collections. The seeded backend
 * and the App come up as fields, and the test first waits out the main menu's own project fetch so
 * that the job does not race it. It then writes a dirty lesson into the sync manager's database,
 * adds a project on the backend, runs the job by hand and waits on the database for each, and
 * finally returns to the main menu. The After method stops the sync loops before the backend.
 */
package com.elrilix.whitelabel.jobs

import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.model.Project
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
 * When the user leaves the app (MainActivity stops) BackgroundSynchJob is scheduled; while the app is away a
 * row written dirty is still uploaded, and each run of the job (as the system runs it, no sooner than 40 s on)
 * schedules the next and brings down what changed on the server: here a new project, which only the full fetch of
 * the job asks for while no screen shows. Coming back (MainActivity starts) cancels the job, and the project is listed.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    /**
     * Read through the getter each time, so it follows whatever database the sync manager holds at
     * that moment.
     */
    private val db get() = app.syncManager.db

    private fun lessons() = db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY)

    private fun projects() = db.getListBlocking(Project::class.java, ProjectTable.ACTIVE_QUERY).map { it.name }

    @Test
    fun backgroundJobFollowsTheAppAndSyncsBothWays() {
        val device = JobRun.device()
        // Pending jobs are looked up by id 0 throughout; a null there means no job is scheduled.
        val scheduler = shadowOf(app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
        // The main menu's own project fetch is over before the user leaves.
        assertTrue(JobRun.waitFor { "River Bridge" in projects() && !app.syncManager.fetchDataManager.isFetching(Project::class) })

        // Pause before stop follows the lifecycle order of leaving the app, and the stop is what
        // schedules the job.
        device.system.pause().stop()
        assertEquals(BackgroundSynchJob::class.java.name, scheduler.getPendingJob(0)?.service?.className)

        // Up: a lesson written dirty (as its screen writes it) is posted by the upload loop App runs.
        db.putBlocking(Lesson(null, null, null, System.currentTimeMillis(), type = LessonType.PROJECT,
            category = LessonCategory.POLICY, priority = 4, description = "Guard rail missing", clientObjectKey = "NWB-L-1"))
        // Done only when the one lesson has a server id and its dirty mark is cleared;
        // singleOrNull makes a duplicate row fail the wait too.
        assertTrue("dirty lesson not uploaded", JobRun.waitFor { lessons().singleOrNull()?.let { it.id != null && it.dirtyAt == null } == true })
        assertEquals("Guard rail missing", backend.collection("lessons").single().get("description").asString)

        // Down: a project added on the server comes with the job's fetch; a run that finds a fetch in progress
        // leaves it to that one, so the system's next run (40 s on) is waited for.
        backend.collection("projects").add(JsonParser.parseString("""{"id": 12, "name": "Dock Yard", "is_active": true,
            "users": [1], "date_updated": "${Backend.now()}"}""").asJsonObject)
        backend.collection("app_projects").add(JsonParser.parseString("""{"id": 102, "project": {"id": 12, "name": "Dock Yard",
            "is_active": true}, "app": 1, "is_active": true, "date_updated": "${Backend.now()}"}""").asJsonObject)
        // The service is built and created but never started by the system, so onStartJob is
        // called directly, with null parameters, for each run.
        val job = Robolectric.buildService(BackgroundSynchJob::class.java).create().get()
        var fetched = false
        // Up to three runs, each first moving the looper clock 40 s, so the first run comes 40 s
        // on and the third 120 s on; even a run that found a fetch in progress must have
        // rescheduled, which the check after onStartJob enforces.
        for (run in 1..3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
            job.onStartJob(null)
            assertEquals(BackgroundSynchJob::class.java.name, scheduler.getPendingJob(0)?.service?.className)
            fetched = JobRun.waitFor { "Dock Yard" in projects() }
            if (fetched) break
        }
        assertTrue("server change not fetched by the job", fetched)

        // Restart then resume is the order of coming back, and the cancellation is checked right
        // after it.
        device.system.restart().resume()
        assertNull("job not cancelled when the app came back", scheduler.getPendingJob(0))
        device.step("click \"PROJECTS\"")
        device.waitFor("Dock Yard")
    }
}
