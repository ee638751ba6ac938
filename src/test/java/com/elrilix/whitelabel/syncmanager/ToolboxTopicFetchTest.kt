/*
 * Checks that a repeated topic fetch starts again from the first page. After log-in, two fetch
 * rounds find no topics on the server. Then topic 500 is added to the backend's collection, and a
 * third round must store it in the local database.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.jobs.JobRun
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.pushtorefresh.storio.sqlite.queries.Query
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The toolbox topic pages: each round of a later fetch starts at page 1 again, so a topic added on the server later comes down. */
@RunWith(RobolectricTestRunner::class)
class ToolboxTopicFetchTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun aTopicAddedLaterIsFetched() {
        val sync = JobRun.app().syncManager
        JobRun.login()
        // Waits until no ToolboxTalk fetch runs, lets more than a second pass, starts a fetch of
        // topics and talks, then waits for it to end. fetchesInProgress is keyed by the class
        // being fetched.
        fun round() {
            assertTrue(JobRun.waitFor { ToolboxTalk::class !in sync.fetchDataManager.fetchesInProgress.value })
            Thread.sleep(1_100)
            sync.fetchToolboxTopicsAndTalks()
            assertTrue(JobRun.waitFor { ToolboxTalk::class !in sync.fetchDataManager.fetchesInProgress.value })
        }
        // Rounds with no topic on the server (the log-in's download was the first).
        round()
        round()
        // Added straight into the running backend's store, so only a later fetch can bring it
        // down.
        backend.collection("toolbox_topics").add(JsonParser.parseString("""{"id": 500, "name": "Working at height",
            "summary": "s", "importance": "i", "consider": "c", "discussion": "d", "is_active": true, "deleted": false,
            "date_updated": "2026-11-03T08:00:00.000000+0000"}""").asJsonObject)
        round()
        assertTrue("topic not fetched", JobRun.waitFor {
            // The query has no condition, so the first topic row read is the one checked.
            sync.db.getBlocking(ToolboxTopic::class.java, Query.builder().table(ToolboxTopicTable.TABLE_NAME).build())?.name == "Working at height"
        })
    }
}
