/*
 * Removes one sketch from a form field as a soft delete: the image and sketch rows stay stored,
 * marked deleted with a fresh dirtyAt time.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

// Helper for onSketchRemoved


internal class SketchRemovedCoroutine(
    val fieldPosition: Int,
    val formViewModel: FormViewModel,
    val sketchImage: SketchImage,
) {

    /**
     * Marks the sketch's image and sketch rows deleted, then touches the owning report field so it
     * is picked up for sync; does nothing when the field at this position is not field-backed.
     */
    suspend fun execute() {
        Log.d("FormViewModel", "onSketchRemoved " + fieldPosition)

        // The position indexes the form's current field list; an entry that is not field-backed
        // makes the call a no-op.
        val fieldViewModel =
            formViewModel.fieldViewModels.value[fieldPosition] as? FieldBackedFormFieldViewModel

        if (fieldViewModel != null) {
            // Throws if the sketch has no image, before any row is written.
            this.sketchImage.image!!.isDeleted = true
            this.sketchImage.image!!.dirtyAt = System.currentTimeMillis()

            this.formViewModel.dbMetadata.putBlocking(this.sketchImage.image!!)

            this.sketchImage.sketch.isDeleted = true
            // The image and the sketch get separate currentTimeMillis readings, which may differ
            // by a few milliseconds.
            this.sketchImage.sketch.dirtyAt = System.currentTimeMillis()

            this.formViewModel.dbMetadata.putBlocking(this.sketchImage.sketch)

            // Throws if the field view model has no report field yet.
            fieldViewModel.reportField!!.dirtyAt = System.currentTimeMillis()
            this.formViewModel.dbMetadata.putBlocking(fieldViewModel.reportField!!)

            // Runs after all three rows are written.
            this.formViewModel.updateSyncField()
        }
    }
}
