/*
 * Records an image for a form field after ensureReport: non-report-field view models are skipped,
 * ImageAddUseCase stores the image owned by the field's _id, then the field is stamped dirty,
 * saved, and sync and sub-group state refreshed.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

internal suspend fun FormViewModel.onImageAdded(filename: String, position: Int, useCurrentLocation: Boolean) {
    Log.d("FormViewModel", "onImageAdded $filename $position")

    ensureReport()

    val current = fieldViewModels.value[position]
    if (current !is FieldBackedFormFieldViewModel) return
    val field: ReportField = reportField(current, true)
    // field._id!! throws if the field returned by reportField has no _id, before anything is
    // stored.
    ImageAddUseCase(
        dbMetadata,
        syncManager.accountManager,
        locationService.currentLocation.value.takeIf { useCurrentLocation },
        filename,
        field._id!!,
        ImageOwnerType.REPORT_FIELD,
        true
    ).run()

    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    updateSyncField()
    updateMaxSubGroup(current)
}
