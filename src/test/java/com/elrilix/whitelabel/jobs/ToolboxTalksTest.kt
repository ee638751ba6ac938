package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Toolbox talks: after log-in and download, the topic list of a project shows its active seeded topics. */
@RunWith(RobolectricTestRunner::class)
class ToolboxTalksTest {

    private val seed = JobRun.seed().apply {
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
    private val backend = JobRun.backend(seed)
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun topicListShowsTheProjectsActiveTopicsAfterDownload() {
        JobRun.login()

        val db = app.syncManager.db
        assertTrue("project not downloaded", JobRun.waitFor { db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))?.toolboxTopicIds != null })
        val viewModel = ToolboxTopicListViewModel.create(db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))!!)
        viewModel.onActivated()
        assertTrue("topics not listed", JobRun.waitFor { viewModel.unfilteredListData.value.size == 2 })
        assertEquals(listOf("Ladder safety", "Working at height"), viewModel.unfilteredListData.value.map { it.name })
    }
}
