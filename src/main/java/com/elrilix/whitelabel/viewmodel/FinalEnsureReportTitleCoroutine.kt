/*
 * Final pass that makes sure the report has a title. After ensureReport, it returns early for a
 * temporary report with no filled fields. Otherwise it scans all field view models for
 * REPORT_TITLE fields. When a title is empty, or is still the default while more than one field is
 * filled, it writes viewModel.defaultTitle into a copy of the matching ReportField, persists that
 * copy, and shows the new title.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel

internal class FinalEnsureReportTitleCoroutine(
    private val invalidFieldIndex: Int,
    private val countOfFilledFields: Int,
    private val viewModel: FormViewModel,
) {
    suspend operator fun invoke() {
        Log.d(
            "FINAL_ENSURE_REPORT",
            "finalEnsureReport $invalidFieldIndex, $countOfFilledFields",
        )
        viewModel.ensureReport()
        // A temporary report with nothing filled gets no title written.
        if (countOfFilledFields == 0 && (viewModel.report.temporary)) {
            return
        }
        var foundTitle = false
        for (fvm in viewModel.allFieldViewModels.value) {
            if (fvm is FieldBackedFormFieldViewModel) {
                if (fvm.viewType == FormFieldViewModel.ViewType.REPORT_TITLE) {
                    val title = fvm.currentValue.value?.toString()
                    val setId = fvm.data.setId
                    // Examples: a title of "" is replaced. A default title with
                    // countOfFilledFields of 2 is rewritten with the current defaultTitle. With a
                    // count of 1 it is kept.
                    if (title.isNullOrEmpty() ||
                        (viewModel.isReportTitleDefault() && countOfFilledFields > 1)
                    ) {
                        val defaultTitle = viewModel.defaultTitle
                        val report: Report = viewModel.report.copy()
                        // prefer the stored field matching this view model's external field id
                        val rf = viewModel.db.getListBlocking(
                            ReportField::class.java,
                            ReportFieldTable.reportQuery(report._id, report.id),
                        ).firstOrNull { field ->
                            val current = fvm.reportField
                            current != null && field.externalFieldId == current.externalFieldId
                        } ?: (viewModel.reportFieldNotBlocking(
                            fvm,
                            false,
                        ))
                        // copy keeps the stored field's identity and sets only dirtyAt, setId from
                        // the view model's data, and text.
                        val rep1 = rf.copy(
                            dirtyAt = System.currentTimeMillis(),
                            setId = setId,
                            text = defaultTitle,
                        )
                        // Assigned before the put so the view model and the database hold the same
                        // object.
                        fvm.reportField = rep1
                        Log.d(
                            "FINAL_ENSURE_REPORT",
                            "put field6 ${fvm.formField.type}: $rep1",
                        )
                        viewModel.dbMetadata.putBlocking(rep1)
                        foundTitle = true
                        // modify the report title
                        fvm.currentValue.value = defaultTitle
                        // Stops after the first replaced title. The else branch does not break, so
                        // later title fields are still checked after a kept title.
                        break
                    } else {
                        Log.d("FINAL_ENSURE_REPORT", "keep existing title $title")
                        foundTitle = true
                    }
                }
            }
        }
        if (!foundTitle) {
            Log.d("FINAL_ENSURE_REPORT", "didn't find TitleField")
        }
        // foundTitle and invalidFieldIndex, where -1 means none, are only logged and change
        // nothing.
        if (invalidFieldIndex != -1) {
            Log.d("FINAL_ENSURE_REPORT", "has invalid field index")
        }
    }
}
