/*
 * Adds a sketch to a form field after ensureReport, building an Author from the account's user and
 * tagging the image with the current location; both records and the dirtied field are saved with
 * putBlocking before sub-group and sync state are refreshed.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

/**
 * Stores a sketch on the field, then an image holding its file, owned by the sketch through
 * its ownerId.
 */
internal suspend fun FormViewModel.onSketchAdded(filename: String, name: String, position: Int) {
    Log.d("FormViewModel", "onSketchAdded $filename $name $position")

    ensureReport()

    val current = fieldViewModels.value[position]
    if (current !is FieldBackedFormFieldViewModel) return
    val fieldViewModel = fieldViewModels.value[position] as FieldBackedFormFieldViewModel

    val field: ReportField = reportField(fieldViewModel, true)

    // user!! throws when accountManager holds no user, before any record is written.
    val accountModel = syncManager.accountManager.user!!
    val author = Author(
        id = accountModel.id,
        username = accountModel.username,
        firstName = accountModel.firstName,
        lastName = accountModel.lastName,
        company = accountModel.companyName
    )

    val sketch = Sketch(
        _id = null,
        id = null,
        dirtyAt = System.currentTimeMillis(),
        name = name,
        ownerId = field._id,
        ownerType = SketchOwnerType.REPORT_FIELD,
        externalImageId = null,
        image = null
    )
    // The image built next reads sketch._id for its ownerId, so this put has to come first; the
    // image is built from sketch._id as it stands after the put.
    dbMetadata.putBlocking(sketch)
    val location = locationService.currentLocation.value
    val image = Image(
        _id = null,
        id = null,
        dirtyAt = System.currentTimeMillis(),
        isVisible = true,
        user = author,
        externalContact = null,
        ownerId = sketch._id,
        ownerType = ImageOwnerType.SKETCH,
        url = null,
        lat = location?.latitude,
        lng = location?.longitude,
        locationRadius = location?.accuracy?.toDouble(),
        locationAge = location?.age(),
        uploadedAt = null,
        filename = filename,
        createdDate = ISO8601Date(System.currentTimeMillis())
    )

    dbMetadata.putBlocking(image)

    // No try/catch covers these puts, so a failure stops the flow before the field is marked
    // dirty.
    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    updateMaxSubGroup(fieldViewModel)
    updateSyncField()
}
