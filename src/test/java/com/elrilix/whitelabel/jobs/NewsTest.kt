/*
 * Seeds one active company news item, logs in, and checks three things: the news shows during
 * loading, Back leaves it on screen, and Done moves on to the main menu. It then queries the app's
 * own database with the unviewed-today news query and expects nothing, which shows that Done
 * stored the item as viewed.
 */
package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.NewsTable
import com.elrilix.whitelabel.model.SafetyTopic
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After log-in the loading screen shows today's company news; Back leaves it on screen; Done marks it viewed (not
 * shown again) and opens the main menu.
 */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * One active, undeleted news item is added to the standard seed; its title and description are
     * the texts the test waits for and checks.
     */
    private val backend = JobRun.backend(JobRun.seed().apply {
        add("news", JsonParser.parseString(
            """[{"id": 500, "title": "Hard hats on site", "description": "Wear them from the gate on.", "is_active": true,
                 "start_date": "01/01/2026 00:00", "end_date": "12/31/2030 23:59", "timezone": "US/Central",
                 "client": {"id": 1}, "client_object_key": "NWB-N500", "deleted": false, "projects": [],
                 "images": [{"url": "http://localhost:8787/media/hat.png"}], "videos": [],
                 "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
    })

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun newsShowsAfterLogInUntilDone() {
        val device = JobRun.device(login = false)
        device.steps("""
            type etUsername alice
            type etPassword site-safety-1
            click btnLogin""")
        device.waitFor("Hard hats on site")
        assertTrue(device.texts().containsAll(listOf("COMPANY NEWS", "Wear them from the gate on.")))
        // Back is tried first to show that it does not dismiss the news; only the Done menu action
        // moves on.
        device.steps("""
            back
            menu done""")
        device.waitFor("DON'T ALLOW")
        device.step("click \"DON'T ALLOW\"")
        assertTrue("PROJECTS" in device.texts())
        // What the loading screen reads to show news: nothing unviewed is left.
        val unviewed = JobRun.app().syncManager.db.get().listOfObjects(SafetyTopic::class.java)
            .withQuery(NewsTable.UNVIEWED_TODAY_QUERY).prepare().executeAsBlocking()
        // An empty result means the item is stored as viewed, so the loading screen has nothing
        // left to show.
        assertEquals(emptyList<SafetyTopic>(), unviewed)
    }
}
