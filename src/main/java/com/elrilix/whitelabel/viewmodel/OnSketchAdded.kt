package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

/**
 * Stores a sketch on the field, then an image holding its file, owned by the sketch through
 * ownerReportFieldId.
 */
internal suspend fun FormViewModel.onSketchAdded(filename: String, name: String, position: Int) {
    Log.d("FormViewModel", "onSketchAdded $filename $name $position")

    ensureReport()

    val current = fieldViewModels.value[position]
    if (current !is FieldBackedFormFieldViewModel) return
    val fieldViewModel = fieldViewModels.value[position] as FieldBackedFormFieldViewModel

    val field: ReportField = reportField(fieldViewModel, true)

    // A signed-in user is required; a null user throws here, before anything is stored.
    val accountModel = syncManager.accountManager.user!!
    val author = Author(
        id = accountModel.id,
        username = accountModel.username,
        firstName = accountModel.firstName,
        lastName = accountModel.lastName,
        orgName = accountModel.companyName
    )

    val sketch = Sketch(
        _id = null,
        ownerId = null,
        createdDate = System.currentTimeMillis(),
        name = name,
        ownerReportFieldId = field._id,
        ownerType = SketchOwnerType.REPORT_FIELD,
        image = null
    )
    // The sketch is stored before the image is built, and the image reads sketch._id after this
    // call.
    dbMetadata.putBlocking(sketch)
    // Location may be null; latitude, longitude, accuracy and age then all become null.
    val location = locationService.currentLocation.value
    val image = Image(
        _id = null,
        ownerId = null,
        createdDate = System.currentTimeMillis(),
        hasLocation = true,
        author = author,
        ownerReportId = null,
        ownerReportFieldId = sketch._id,
        ownerType = ImageOwnerType.SKETCH,
        url = null,
        latitude = location?.latitude,
        longitude = location?.longitude,
        accuracy = location?.accuracy?.toDouble(),
        locationAgeMin = location?.age(),
        caption = null,
        uploaded = false,
        filename = filename,
        syncedAt = null
    )

    dbMetadata.putBlocking(image)

    current.reportField!!.dirtyAt = System.currentTimeMillis()
    dbMetadata.putBlocking(current.reportField!!)
    // Here updateMaxSubGroup runs before updateSyncField, the reverse of the image and signature
    // add handlers.
    updateMaxSubGroup(fieldViewModel)
    updateSyncField()
}
