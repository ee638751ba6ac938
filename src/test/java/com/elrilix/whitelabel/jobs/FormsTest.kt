package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J12: the project's downloaded form is listed, filled in FormViewModel and finished; the sync
 * posts reports/, then report_fields/ against the new report id.
 */
@RunWith(RobolectricTestRunner::class)
class FormsTest {

    private val seed = JobRun.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("app_projects")[0].asJsonObject.add("mobile_forms", JsonParser.parseString("[300]"))
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Site Inspection", "deleted": false,
            "date_updated": "$t", "fields": [
              {"id": 1, "order": 0, "name": "Title", "type": "report_title", "deleted": false, "answer_options": []},
              {"id": 2, "order": 1, "name": "Crew lead", "type": "text", "required": true, "deleted": false,
               "answer_options": []}]}]"""))
    }
    private val backend = JobRun.backend(seed)
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun filledFormIsSubmittedWithItsFields() {
        JobRun.login()
        // As behind the loading screen, the list opens once the download has stored the project's form.
        assertTrue("download did not finish", JobRun.waitFor {
            app.syncManager.db.get().cursor().withQuery(RawQuery.builder().query("SELECT * FROM Forms").build())
                .prepare().executeAsBlocking().use { it.count } == 1
        })
        val list = FormListViewModel.create(10L)
        list.onActivated()
        assertTrue("form not listed", JobRun.waitFor { list.unfilteredListData.value.isNotEmpty() })
        val form = list.unfilteredListData.value.single()
        assertEquals("Site Inspection", form.name)

        // The row tap of FormListController, then the text typed into the required field.
        val vm = FormViewModel.create(list.dbMetadata, list.accountManager, form.id!!, list.project.id!!)
        vm.onActivated()
        val position = vm.getFieldViewModels().value.indexOfFirst { (it as? FieldBackedFormFieldViewModel)?.title == "Crew lead" }
        val field = vm.getFieldViewModels().value[position] as FieldBackedFormFieldViewModel
        assertTrue(vm.findFirstNotValidFieldIndex() != -1)
        field.currentValue.value = "Bob Miller"
        vm.persistValue(position)

        // Finish, as FormController.closeControllerWithFieldsChecking(true) does.
        assertEquals(-1, vm.findFirstNotValidFieldIndex())
        vm.setRequireReportAlert(true)
        vm.finalEnsureReportTitle(-1, vm.findCountOfFilledFields())
        vm.ensureReport()
        vm.onDeactivated()

        // The upload loop posts the report, then its field against the new report id.
        assertTrue("report not posted", JobRun.waitFor { backend.collection("report_fields").isNotEmpty() })
        val report = backend.collection("reports").single()
        assertEquals(300L, report.get("form").asLong)
        assertEquals(10L, report.get("project").asLong)
        val posted = backend.collection("report_fields").single()
        assertEquals("Bob Miller", posted.get("text").asString)
        assertEquals(2L, posted.get("field").asLong)
        assertEquals(report.get("id").asLong, posted.get("report").asLong)
        val local = app.syncManager.db.getListBlocking(Report::class.java,
            Query.builder().table(ReportTable.TABLE_NAME).build()).single()
        assertEquals(report.get("id").asLong, local.id)
    }
}
