/*
 * Deletes an image from a form field through ImageRemoveUseCase, then stamps the field dirty,
 * saves it and refreshes sync state; unlike onImageAdded it skips ensureReport and
 * updateMaxSubGroup.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.domain.db.ImageRemoveUseCase
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

internal fun FormViewModel.onImageRemoved(fieldPosition: Int, image: Image) {
    Log.d("FormViewModel", "onImageRemoved $fieldPosition")

    // An out-of-range fieldPosition throws here rather than returning.
    val current = fieldViewModels.value[fieldPosition]
    if (current !is FieldBackedFormFieldViewModel) return

    ImageRemoveUseCase(
        image,
        dbMetadata
    ).run()

    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    updateSyncField()
}
