/*
 * Clears a map-location field at a given list position. If the field already holds a snapshot with
 * a valid image, that image is soft-deleted and marked dirty. The value is then replaced with an
 * empty MapSnapshot, the backing report field is marked dirty, and sync state is refreshed. View
 * models that are not FieldBackedFormFieldViewModel are ignored.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

internal class CurrentLocationRemovedCoroutine(
    private val position: Int,
    private val viewModel: FormViewModel,
) {
    suspend operator fun invoke() {
        Log.d("FormViewModel", "onLocationRemoved $position")
        val fieldVM = viewModel.fieldViewModels.value[position]
        if (fieldVM is FieldBackedFormFieldViewModel) {
            if (fieldVM.currentValue.value != null) {
                // This cast assumes any non-null value here is a MapSnapshot; any other type
                // throws ClassCastException.
                val mapSnapshot = fieldVM.currentValue.value as MapSnapshot
                if (mapSnapshot.hasValidImage()) {
                    viewModel.dbMetadata.putBlocking(mapSnapshot.image!!.apply {
                        isDeleted = true
                        dirtyAt = System.currentTimeMillis()
                    })
                }
            }
            fieldVM.currentValue.value =
                MapSnapshot(null, null)
            // Throws if reportField is null. The field is saved even though only its dirtyAt
            // changes, so that the cleared value gets picked up for sync.
            viewModel.dbMetadata.putBlocking(fieldVM.reportField!!.apply {
                dirtyAt = System.currentTimeMillis()
            })
            viewModel.updateSyncField()
        }
    }
}
