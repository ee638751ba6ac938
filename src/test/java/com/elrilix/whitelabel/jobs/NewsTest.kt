package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.NewsTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5: a company news item on the backend is downloaded and shown by the news screen, which marks it viewed. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        add("news", JsonParser.parseString(
            """[{"id": 500, "title": "Hard hats on site", "description": "Wear them from the gate on.", "is_active": true,
                 "start_date": "01/01/2026 00:00", "end_date": "12/31/2030 23:59", "timezone": "US/Central",
                 "client": {"id": 1}, "client_object_key": "NWB-N500", "deleted": false, "projects": [],
                 "images": [{"url": "http://localhost:8787/media/hat.png"}], "videos": [],
                 "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
    })
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun downloadedNewsIsShownAndMarkedViewed() {
        JobRun.login()
        app.syncManager.fetchNews()
        val db = app.syncManager.db
        val query = NewsTable.idOrExternalIdQuery(500, 500)
        assertTrue("news not downloaded", JobRun.waitFor { db.getBlocking(SafetyTopic::class.java, query) != null })
        assertEquals(1, db.get().listOfObjects(SafetyTopic::class.java).withQuery(NewsTable.UNVIEWED_TODAY_QUERY).prepare().executeAsBlocking().size)

        val viewModel = NewsViewModel.create(500, db)
        assertNotNull(viewModel)
        assertEquals("Hard hats on site", viewModel!!.newsTitle)
        assertEquals("Wear them from the gate on.", viewModel.getContent())
        assertEquals("http://localhost:8787/media/hat.png", viewModel.imageURL)
        viewModel.markViewed()
        assertEquals(true, db.getBlocking(SafetyTopic::class.java, query)!!.viewed)
        assertEquals(0, db.get().listOfObjects(SafetyTopic::class.java).withQuery(NewsTable.UNVIEWED_TODAY_QUERY).prepare().executeAsBlocking().size)
    }
}
