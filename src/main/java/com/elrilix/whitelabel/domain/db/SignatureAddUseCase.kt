/*
 * Saves a signature and then an Image record owned by it, each with a blocking put on
 * DbMetadataHelper. The image is authored by the account's current user and carries the given
 * filename. When a location is passed, the image also holds its coordinates, accuracy and age;
 * otherwise those fields stay null.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.util.AccountManager

class SignatureAddUseCase(val signature: Signature, val dbMetadata: DbMetadataHelper, val accountManager: AccountManager, val location: Location?, val filename: String): BaseUseCase() {

    override fun run() {

        dbMetadata.putBlocking(signature)

        // If accountManager.user is null, the !! throws after the signature was already stored, so
        // the signature ends up without an image.
        val user = accountManager.user!!
        val author = Author(user.id, user.username, user.firstName, user.lastName, user.companyName)

        // Built after the first put and reads signature._id, which must be non-null by then or the
        // !! throws. Unlike the signature, the image gets dirtyAt set to now.
        val signatureImage = Image(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis(),
            isVisible = true,
            user = author,
            externalContact = null,
            ownerId = signature._id!!,
            ownerType = ImageOwnerType.SIGNATURE,
            url = null,
            lat = location?.latitude,
            lng = location?.longitude,
            locationRadius = location?.accuracy?.toDouble(),
            locationAge = location?.age()?.toDouble(),
            uploadedAt = null,
            isDeleted = false,
            filename = filename,
            createdDate = ISO8601Date(System.currentTimeMillis())
        )

        dbMetadata.putBlocking(signatureImage)

    }
}
