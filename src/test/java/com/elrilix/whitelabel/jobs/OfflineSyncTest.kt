package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.SyncIssueRowViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * See pending uploads: the sync manager screen shows the finished download, lists a lesson just saved on the device
 * as a root still to send, and a tap on the row opens that lesson.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineSyncTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun savedLessonIsListedAsPendingAndOpensOnTap() {
        JobRun.login()
        val viewModel = OfflineSyncViewModel.create()
        assertTrue("download progress not shown", JobRun.waitFor { viewModel.fetchingProgress.value == 100 })
        var firstSeen: SyncIssueRowViewModel? = null
        viewModel.listData.asObservable().subscribe { rows ->
            if (firstSeen == null) firstSeen = rows.firstOrNull { it.type == SynchronizationType.LESSON }
        }

        val lesson = LessonViewModel.create()
        lesson.type.value = LessonType.PROJECT
        lesson.category.value = LessonCategory.POLICY
        lesson.priority.value = 4
        lesson.description.value = "Guard rail missing on level 3"
        assertNull(JobRun.run(lesson.saveCommand.execute(null)))

        assertTrue("saved lesson not listed", JobRun.waitFor { firstSeen != null })
        val row = firstSeen!!
        assertEquals("Guard rail missing on level 3", row.title)
        assertFalse("listed as already sent", row.syncStatus)

        viewModel.onSyncRowSelected(row.syncItem)
        assertEquals("Guard rail missing on level 3", viewModel.openLesson.value?.description)
    }
}
