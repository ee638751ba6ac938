/*
 * Deletes a signature image from a form field through SignatureRemoveUseCase, then stamps the
 * field dirty, saves it and refreshes sync state, without calling ensureReport or
 * updateMaxSubGroup.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.domain.db.SignatureRemoveUseCase
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

internal fun FormViewModel.onSignatureRemoved(fieldPosition: Int, signature: SignatureImage) {
    Log.d("FormViewModel", "onSignatureRemoved $fieldPosition")

    val current = fieldViewModels.value[fieldPosition]
    if (current !is FieldBackedFormFieldViewModel) return

    SignatureRemoveUseCase(
        signature,
        dbMetadata
    ).run()

    // The dirtyAt stamp and save run after the use case returns; any exception it throws skips
    // them.
    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    updateSyncField()
}
