/*
 * Writes one form field's report row on the IO dispatcher and then updates the form around it. The
 * field and the chosen options come in Ref boxes, so execute reads whatever their element holds
 * when it runs, not what it held when the object was built.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Helper for persistValue in FormViewModel

internal class PersistFieldValueCoroutine(
    val field: Ref.ObjectRef<ReportField>,
    val fieldViewModel: FieldBackedFormFieldViewModel,
    val formViewModel: FormViewModel,
    val selectedMultiOptions: Ref.ObjectRef<List<ReportField2MultiAnswer>>,
    val reportField: ReportField,
) {
    suspend fun execute() {
        // The write runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // With no dbMetadata the write is skipped, yet the option update and updateSyncField
            // below still run.
            if (formViewModel.dbMetadata != null) {
                formViewModel.dbMetadata.putBlocking(field.element)
            }
        }
        // Only multiple-option fields carry a separate answer list; other types are fully stored
        // by the field row itself.
        if (fieldViewModel.formField.type == FormFieldType.MULTIPLE_OPTIONS) {
            formViewModel.updateMultiOptions(reportField, selectedMultiOptions.element)
        }
        // Called after the write and any option update have finished.
        formViewModel.updateSyncField()
    }
}
