package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.Query
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30: Logout on the support screen unregisters the push token on the backend, then wipes the session and tables. */
@RunWith(RobolectricTestRunner::class)
class SupportLogoutTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun projectCount() = app.syncManager.db.get().listOfObjects(Project::class.java)
        .withQuery(Query.builder().table("Projects").build()).prepare().executeAsBlocking().size

    @Test
    fun logoutClearsTokenSessionAndData() {
        JobRun.login()
        assertTrue("download did not fill Projects", JobRun.waitFor { projectCount() == 2 })
        app.accountManager.notificationManager.notificationToken = "device-token-1"
        backend.collection("gcm_devices").add(JsonParser.parseString("""{"id": 7, "registration_id": "device-token-1"}""").asJsonObject)

        SupportViewModel.create().onLogout()
        assertTrue("session not cleared", JobRun.waitFor { !app.accountManager.hasUser })
        assertEquals(emptyList<Any>(), backend.collection("gcm_devices"))
        assertEquals(0, projectCount())
    }
}
