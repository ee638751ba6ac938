/*
 * Builds an Image record for a given user. Coordinates and creation time come from the photo's
 * EXIF data where present and from the device location otherwise. The record is saved with
 * putBlocking and then returned.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.FileUtil

class ImageAddNonBlockingUseCase(
    val dbMetadata: DbMetadataHelper,
    val me: User?,
    val location: Location?,
    val filename: String,
    val ownerId: Long,
    val ownerType: ImageOwnerType,
    val isVisible: Boolean
) : BaseUseCaseWithResult<Image>() {

    override fun run(): Image {
        // Throws if me is null, before any EXIF reading or write.
        val author =
            Author(me!!.id, me.username, me.firstName, me.lastName, me.companyName)
        // When this returns null, both coordinates come from location, and if location is also
        // null they stay null.
        val exifData = FileUtil.extractImageExif(filename)
        // locationRadius and locationAge always come from location, even when the coordinates were
        // taken from EXIF, and dirtyAt is always set.
        val image = Image(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis(),
            isVisible = isVisible,
            user = author,
            externalContact = null,
            ownerId = ownerId,
            ownerType = ownerType,
            url = null,
            lat = exifData?.latitude ?: location?.latitude,
            lng = exifData?.longitude ?: location?.longitude,
            locationRadius = location?.accuracy?.toDouble(),
            locationAge = location?.age(),
            uploadedAt = null,
            isDeleted = false,
            filename = filename,
            // The time the photo was taken wins over the time it was added
            createdDate = exifData?.dateTime ?: ISO8601Date(System.currentTimeMillis())
        )
        dbMetadata.putBlocking(image)
        return image
    }

}
