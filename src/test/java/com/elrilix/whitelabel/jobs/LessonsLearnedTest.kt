package com.elrilix.whitelabel.jobs

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.CategoryNotEnteredException
import com.elrilix.whitelabel.viewmodel.DescriptionNotEnteredException
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.PriorityNotEnteredException
import com.elrilix.whitelabel.viewmodel.TypeNotEnteredException
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Lessons learned: LessonViewModel refuses incomplete lessons, and the sync posts a full one. */
@RunWith(RobolectricTestRunner::class)
class LessonsLearnedTest {

    private val backend = startBackend(JsonParser.parseString(File("../start/seed.json").readText()).asJsonObject)
    private val app = (RuntimeEnvironment.getApplication() as App).also {
        if (FirebaseApp.getApps(it).isEmpty()) FirebaseApp.initializeApp(it)
    }

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    private fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    /** Runs the save command as the Save button does; returns null on success, else the error. */
    private fun save(viewModel: LessonViewModel): Throwable? {
        var done = false
        var error: Throwable? = null
        viewModel.saveCommand.execute(null).subscribe({}, { error = it; done = true }, { done = true })
        waitFor("save did not finish") { done }
        return error
    }

    @Test
    fun lessonIsRefusedUntilCompleteThenSavedAndPosted() {
        val login = LoginViewModel(JvmBundle())
        login.username.value = "alice"
        login.password.value = "site-safety-1"
        var loggedIn = false
        login.loginCommand.execute(null).subscribe({ loggedIn = true }, { throw it })
        waitFor("log-in did not finish") { loggedIn }

        val viewModel = LessonViewModel.create()
        assertTrue(save(viewModel) is TypeNotEnteredException)
        viewModel.type.value = LessonType.PROJECT
        assertTrue(save(viewModel) is CategoryNotEnteredException)
        viewModel.category.value = LessonCategory.POLICY
        assertTrue(save(viewModel) is PriorityNotEnteredException)
        viewModel.priority.value = 4
        assertTrue(save(viewModel) is DescriptionNotEnteredException)
        val db = app.syncManager.db
        assertTrue(db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).isEmpty())

        viewModel.description.value = "Guard rail missing on level 3"
        assertNull(save(viewModel))
        val saved = db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).single()

        // The foreground sync that App starts picks up the dirty row and posts it.
        waitFor("lesson not posted", 75) {
            db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).single().let { it.id != null && it.dirtyAt == null }
        }
        val posted = backend.collection("lessons").single()
        assertEquals("Guard rail missing on level 3", posted.get("description").asString)
        assertEquals(4, posted.get("priority").asInt)
        assertEquals("project", posted.get("type").asString)
        assertEquals("policy", posted.get("category").asString)
        assertEquals(saved.clientObjectKey, posted.get("client_object_key").asString)
        assertEquals(posted.get("id").asLong, db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).single().id)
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
