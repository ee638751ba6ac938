package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.viewmodel.CategoryNotEnteredException
import com.elrilix.whitelabel.viewmodel.DescriptionNotEnteredException
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.PriorityNotEnteredException
import com.elrilix.whitelabel.viewmodel.TypeNotEnteredException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lessons learned: LessonViewModel refuses incomplete lessons, and the sync posts a full one. */
@RunWith(RobolectricTestRunner::class)
class LessonsLearnedTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    /** Runs the save command as the Save button does; returns null on success, else the error. */
    private fun save(viewModel: LessonViewModel): Throwable? = JobRun.run(viewModel.saveCommand.execute(null))

    @Test
    fun lessonIsRefusedUntilCompleteThenSavedAndPosted() {
        JobRun.login()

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
        assertTrue("lesson not posted", JobRun.waitFor {
            db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).single().let { it.id != null && it.dirtyAt == null }
        })
        val posted = backend.collection("lessons").single()
        assertEquals("Guard rail missing on level 3", posted.get("description").asString)
        assertEquals(4, posted.get("priority").asInt)
        assertEquals("project", posted.get("type").asString)
        assertEquals("policy", posted.get("category").asString)
        assertEquals(saved.clientObjectKey, posted.get("client_object_key").asString)
        assertEquals(posted.get("id").asLong, db.getListBlocking(Lesson::class.java, LessonTable.ALL_QUERY).single().id)
    }
}
