/*
 * Sets a map-location field from an address, optional coordinates and an optional snapshot file
 * path. It first makes sure a report exists and soft-deletes any previous valid snapshot image. It
 * then builds a new MapSnapshot whose Image is owned by the report field's _id and authored by the
 * current account user. Finally it stores the image and the dirty report field, and refreshes sync
 * and subgroup state. reportField must be obtained before the Image is built, because the image
 * needs field._id as its owner.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.google.android.gms.maps.model.LatLng

internal class CurrentLocationValueSetCoroutine(
    private val address: String?,
    private val position: Int,
    private val filepath: String?,
    private val viewModel: FormViewModel,
    private val location: LatLng?,
) {
    suspend operator fun invoke() {
        Log.d("FormViewModel", "currentLocationValueSet $address $position $filepath")
        viewModel.ensureReport()
        val fieldVM = viewModel.fieldViewModels.value[position]
        if (fieldVM is FieldBackedFormFieldViewModel) {
            if (fieldVM.currentValue.value != null) {
                val mapSnapshot = fieldVM.currentValue.value as MapSnapshot
                if (mapSnapshot.hasValidImage()) {
                    viewModel.dbMetadata.putBlocking(mapSnapshot.image!!.apply {
                        isDeleted = true
                        dirtyAt = System.currentTimeMillis()
                    })
                }
            }
            val field = viewModel.reportField(fieldVM, true)
            // Throws if no account user is set.
            val user =
                viewModel.syncManager.accountManager.user!!
            val author = Author(
                user.id,
                user.username,
                user.firstName,
                user.lastName,
                user.companyName
            )
            // Each timestamp comes from its own System.currentTimeMillis call, so the values can
            // differ by a few milliseconds.
            val snapshot = MapSnapshot(
                address, Image(
                    null,
                    null,
                    System.currentTimeMillis(),
                    true,
                    author,
                    null,
                    field._id,
                    ImageOwnerType.MAP_SNAPSHOT,
                    null,
                    location?.latitude,
                    location?.longitude,
                    null,
                    null,
                    ISO8601Date(System.currentTimeMillis()),
                    false,
                    filepath,
                    null,
                    ISO8601Date(System.currentTimeMillis()),
                )
            )
            fieldVM.currentValue.value = snapshot
            // The image is persisted only when a file exists. With a null filepath the snapshot
            // keeps an unsaved Image that holds just the address and coordinates.
            if (filepath != null) {
                viewModel.dbMetadata.putBlocking(snapshot.image!!)
            }
            // Throws if reportField is null after the reportField call above.
            viewModel.dbMetadata.putBlocking(fieldVM.reportField!!.apply {
                dirtyAt = System.currentTimeMillis()
            })
            viewModel.updateSyncField()
            viewModel.updateMaxSubGroup(fieldVM)
        }
    }
}
