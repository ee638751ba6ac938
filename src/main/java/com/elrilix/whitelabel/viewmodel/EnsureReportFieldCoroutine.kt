/*
 * Gives a form field view model a report field, reusing the one it holds or building a new one
 * tied to the form's report. Reuse may still write the field back through dbMetadata, depending on
 * its type. Creation attaches the new field to the view model first and only then writes it.
 * dirtyIfCreating affects only the creation path, where it decides whether dirtyAt gets the
 * current time.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

// Helper for reportField in FormViewModel

internal class EnsureReportFieldCoroutine(
    val from: FieldBackedFormFieldViewModel,
    val formViewModel: FormViewModel,
    val dirtyIfCreating: Boolean,
) {

    /**
     * Returns the field view model's existing report field, or creates, stores and attaches a new
     * one.
     */
    suspend fun execute(): ReportField {
        Log.d(
            "FormViewModel",
            "return REPORT FIELD type: " + from.formField.type + " :" + from.reportField
        )
        // The !! below is needed because reportField is a mutable property of another object,
        // which Kotlin does not smart-cast after this check.
        if (from.reportField != null) {
            // Value-holding types are skipped here; only the remaining types are written again
            // when the existing field is returned.
            if (from.formField.type != FormFieldType.TEXT && from.formField.type != FormFieldType.NUMBER && from.formField.type != FormFieldType.REPORT_TITLE && from.formField.type != FormFieldType.CURRENCY && from.formField.type != FormFieldType.DIMENSION && from.formField.type != FormFieldType.MASS && from.formField.type != FormFieldType.TEMPERATURE && from.formField.type != FormFieldType.MULTIPLE_OPTIONS && from.formField.type != FormFieldType.DATE && from.formField.type != FormFieldType.TIME && from.formField.type != FormFieldType.REPORT_TITLE) {
                Log.d("FormViewModel", "put field1: " + from.reportField!!)
                // For example, an existing DATE field returns with no write, while any type
                // outside the list is stored again before it is returned.
                formViewModel.dbMetadata.putBlocking(from.reportField!!)
            }
            return from.reportField!!
        } else {
            // A null dirtyAt leaves a newly created field out of sync until a value is set.
            val now = if (dirtyIfCreating) System.currentTimeMillis() else null
            val setId = from.data.setId

            // The new row carries dirtyAt, the report's _id and id, the form field id and setId;
            // every other slot starts null.
            val reportField: ReportField = ReportField(
                null,
                null,
                now,
                formViewModel.report._id,
                null,
                formViewModel.report.id,
                from.formField.id,
                setId,
                null,
                null,
                null,
                null,
            )

            // Attached before the write so later calls reuse this instance instead of creating a
            // duplicate.
            from.reportField = reportField
            Log.d("FormViewModel", "put field2: " + reportField)

            formViewModel.dbMetadata.putBlocking(reportField)

            return reportField
        }
    }
}
