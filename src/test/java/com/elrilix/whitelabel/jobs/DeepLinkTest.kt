package com.elrilix.whitelabel.jobs

import android.content.Intent
import android.net.Uri
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.FormListController
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.controller.ProjectController
import com.elrilix.whitelabel.controller.ProjectListController
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Report
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J14: a shared form link opened in DeepLinkActivity makes MainActivity open that form of that project, with its back stack. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Ladder check", "fields": [], "deleted": false,
            "is_active": true, "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
        add("external_reports", JsonParser.parseString("""[{"key": "FRM1", "is_active": true, "form": 300, "project": 10}]"""))
    })
    private val app = JobRun.app()

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    @Test
    fun sharedFormLinkOpensTheForm() {
        JobRun.login()
        val db = app.syncManager.db
        assertTrue("form and project not downloaded", JobRun.waitFor {
            db.getBlocking(Form::class.java, FormTable.externalIdQuery(300)) != null &&
                db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10)) != null
        })

        val link = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8787/share/assigned/external_form/FRM1/"))).setup().get()
        assertTrue(link.isFinishing)
        val next = shadowOf(link).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(app.accountManager.deepLinkManager.isActiveDeepLink)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue("form not opened", JobRun.waitFor { main.router.backstack.lastOrNull()?.controller() is FormController })
        assertEquals(listOf(MainMenuController::class, ProjectListController::class, ProjectController::class,
            FormListController::class, FormController::class), main.router.backstack.map { it.controller()::class })
        val form = main.router.backstack.last().controller() as FormController
        assertEquals("Ladder check", form.viewModel.form.name)
        val report = db.get().listOfObjects(Report::class.java).withQuery(
            com.pushtorefresh.storio.sqlite.queries.Query.builder().table("Reports").build()).prepare().executeAsBlocking().single()
        assertEquals(300L, report.externalFormId)
        assertEquals(10L, report.externalProjectId)
        assertFalse(app.accountManager.deepLinkManager.isActiveDeepLink)
    }
}
