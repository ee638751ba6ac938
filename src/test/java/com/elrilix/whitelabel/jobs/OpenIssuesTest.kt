package com.elrilix.whitelabel.jobs

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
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

/** Open issues: after log-in and download of seeded issues and answers, the list shows the user's unresolved issue only. */
@RunWith(RobolectricTestRunner::class)
class OpenIssuesTest {

    private val seed = JsonParser.parseString(File("../start/seed.json").readText()).asJsonObject.apply {
        // app_projects/ sends its project nested, as AppProject reads it.
        getAsJsonArray("app_projects").forEachIndexed { i, appProject ->
            appProject.asJsonObject.add("project", getAsJsonArray("projects")[i].deepCopy())
        }
        val t = "2026-11-07T08:00:00.000000+0000"
        add("questions", JsonParser.parseString("""[{"id": 900, "name": "Guard rails in place?", "is_active": true,
            "date_updated": "$t", "sort_order": 1, "category": 50}]"""))
        add("observations_mobile", JsonParser.parseString("""[{"id": 700, "user": {"id": 1, "username": "alice",
            "first_name": "Alice", "last_name": "Walker"}, "date_created": "$t", "date_updated": "$t",
            "project": {"id": 10, "name": "Harbour Tower", "is_active": true}, "client_object_key": "NWB-O-1",
            "synchronised": true, "title": "Walkround", "date_performed": "$t", "categories": [50]}]"""))
        add("answers", JsonParser.parseString("""[
            {"id": 800, "user": 1, "answer": "no", "severity": 3, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-1", "date_updated": "$t"},
            {"id": 801, "user": 1, "answer": "cls", "severity": 1, "question": 900, "observation": 700,
             "client_object_key": "NWB-A-2", "date_updated": "$t", "copy_sequence_number": 1}]"""))
        add("issues", JsonParser.parseString("""[
            {"id": 600, "answer": 800, "date_created": "$t", "date_updated": "$t", "date_resolved": null},
            {"id": 601, "answer": 801, "date_created": "$t", "date_updated": "$t", "date_resolved": "$t"}]"""))
    }
    private val backend = startBackend(seed)
    private val app = (RuntimeEnvironment.getApplication() as App).also {
        if (FirebaseApp.getApps(it).isEmpty()) FirebaseApp.initializeApp(it)
    }

    @After
    fun stop() = backend.stop()

    private fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    @Test
    fun listShowsTheUnresolvedIssueOfTheUser() {
        val login = LoginViewModel(JvmBundle())
        login.username.value = "alice"
        login.password.value = "site-safety-1"
        var loggedIn = false
        login.loginCommand.execute(null).subscribe({ loggedIn = true }, { throw it })
        waitFor("log-in did not finish") { loggedIn }

        val viewModel = OpenIssuesViewModel.create()
        viewModel.onActivated()
        waitFor("open issue not listed", 40) { viewModel.listData.value.isNotEmpty() }
        val row = viewModel.listData.value.single()
        assertEquals(800L, row.answer.id)
        assertEquals(600L, row.issue.id)
        assertEquals("Harbour Tower", row.project.name)
        assertEquals(1, viewModel.myOpenIssuesCount.value)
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
