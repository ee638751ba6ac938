/*
 * Attaches a signature to a form field after ensureReport: a Signature owned by the report field
 * is handed to SignatureAddUseCase with the file name and current location, then the field is
 * stamped dirty, saved, and sync and sub-group state refreshed.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.domain.db.SignatureAddUseCase
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

internal suspend fun FormViewModel.onSignatureAdded(filename: String, name: String, position: Int) {
    Log.d("FormViewModel", "onSignatureAdded $filename $name $position")

    ensureReport()

    val current = fieldViewModels.value[position]
    if (current !is FieldBackedFormFieldViewModel) return
    // Same object as current, cast again; the check above already guarantees the cast succeeds.
    val fieldViewModel = fieldViewModels.value[position] as FieldBackedFormFieldViewModel
    // Any exception while building or storing the signature is only printed, so the field below is
    // still marked dirty and saved even when no signature was stored.
    try {
        val field: ReportField = reportField(fieldViewModel, true)
        // _id starts null; the file name goes to the use case instead, and the owner link is the
        // report field's _id.
        val signature: Signature = Signature(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis(),
            name = name,
            companyName = null,
            ownerId = field._id,
            ownerType = SignatureOwnerType.REPORT_FIELD,
            externalImageId = null
        )
        val useCase = SignatureAddUseCase(
            signature = signature,
            dbMetadata = dbMetadata,
            accountManager = syncManager.accountManager,
            location = locationService.currentLocation.value,
            filename = filename
        )
        useCase.run()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // reportField!! throws if the view model has no report field, and this step is outside the try
    // block.
    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    updateSyncField()
    updateMaxSubGroup(fieldViewModel)
}
