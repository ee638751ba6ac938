package com.elrilix.whitelabel.jobs

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Toolbox talks: after log-in and download, the topic list of a project shows its active seeded topics. */
@RunWith(RobolectricTestRunner::class)
class ToolboxTalksTest {

    private val seed = JsonParser.parseString(File("../start/seed.json").readText()).asJsonObject.apply {
        getAsJsonArray("app_projects")[0].asJsonObject.add("toolbox_topics", JsonParser.parseString("[500, 501, 502]"))
        add("toolbox_topics", JsonParser.parseString("""[
            {"id": 500, "name": "Working at height", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": true, "deleted": false, "date_updated": "2026-11-03T08:00:00.000000+0000"},
            {"id": 501, "name": "Ladder safety", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": true, "deleted": false, "date_updated": "2026-11-04T08:00:00.000000+0000"},
            {"id": 502, "name": "Retired topic", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": false, "deleted": false, "date_updated": "2026-11-05T08:00:00.000000+0000"},
            {"id": 503, "name": "Other project topic", "summary": "s", "importance": "i", "consider": "c", "discussion": "d",
             "is_active": true, "deleted": false, "date_updated": "2026-11-06T08:00:00.000000+0000"}
        ]"""))
    }
    private val backend = startBackend(seed)
    private val app = (RuntimeEnvironment.getApplication() as App).also {
        if (FirebaseApp.getApps(it).isEmpty()) FirebaseApp.initializeApp(it)
    }

    @After
    fun stop() = JobRun.stop(backend)

    private fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    @Test
    fun topicListShowsTheProjectsActiveTopicsAfterDownload() {
        val login = LoginViewModel(JvmBundle())
        login.username.value = "alice"
        login.password.value = "site-safety-1"
        var loggedIn = false
        login.loginCommand.execute(null).subscribe({ loggedIn = true }, { throw it })
        waitFor("log-in did not finish") { loggedIn }

        val db = app.syncManager.db
        waitFor("project not downloaded") { db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))?.toolboxTopicIds != null }
        val viewModel = ToolboxTopicListViewModel.create(db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))!!)
        viewModel.onActivated()
        waitFor("topics not listed", 75) { viewModel.unfilteredListData.value.size == 2 }
        assertEquals(listOf("Ladder safety", "Working at height"), viewModel.unfilteredListData.value.map { it.name })
    }

    companion object {
        /** The backend stand-in on 8787; waits while another test run on this machine still holds the port. */
        fun startBackend(seed: com.google.gson.JsonObject): Backend {
            val end = System.currentTimeMillis() + 180_000
            while (true) {
                try {
                    return Backend(seed, 8787).start()
                } catch (e: java.net.BindException) {
                    if (System.currentTimeMillis() > end) throw e
                    Thread.sleep(500)
                }
            }
        }
    }
}
