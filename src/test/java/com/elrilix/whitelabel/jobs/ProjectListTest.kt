package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J6: after log-in and the download, the project list shows the user's projects, and search narrows it. */
@RunWith(RobolectricTestRunner::class)
class ProjectListTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        getAsJsonArray("projects").forEach { it.asJsonObject.add("users", com.google.gson.JsonParser.parseString("[1]")) }
    })
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun listsTheDownloadedProjects() {
        JobRun.login()
        val viewModel = ProjectListViewModel.create()
        viewModel.onViewCreate()
        viewModel.onActivated()
        var shown = emptyList<String>()
        viewModel.listData.subscribe { list -> shown = list.map { viewModel.dataToString(it) } }
        JobRun.waitFor { shown.size == 2 }
        assertEquals(listOf("Harbour Tower", "River Bridge"), shown)
        viewModel.search.value = "river"
        JobRun.waitFor { shown.size == 1 }
        assertEquals(listOf("River Bridge"), shown)
    }
}
