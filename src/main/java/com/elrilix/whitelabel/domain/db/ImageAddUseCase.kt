/*
 * Builds an Image record owned by the user held in AccountManager. Coordinates and creation time
 * come from the photo's EXIF data where present and from the device location otherwise. The record
 * is saved with a blocking write and then returned.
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
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FileUtil

class ImageAddUseCase(
    val dbMetadata: DbMetadataHelper,
    val accountManager: AccountManager,
    val location: Location?,
    val filename: String,
    val ownerId: Long,
    val ownerType: ImageOwnerType,
    val isVisible: Boolean
) : BaseUseCaseWithResult<Image>() {

    override fun run(): Image {
        // Throws if AccountManager has no user, so nothing is saved in that case.
        val me = accountManager.user!!
        val author =
            Author(me.id, me.username, me.firstName, me.lastName, me.companyName)
        // A null result makes lat and lng fall back to location and makes createdDate fall back to
        // now.
        val exifData = FileUtil.extractImageExif(filename)
        // Accuracy and age are taken from location even when EXIF supplied the coordinates, so
        // they describe the device fix and not the photo's.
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
