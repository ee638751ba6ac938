/*
 * Creates a signature and its image as a linked pair, both stamped with one time so they become
 * dirty together. The company name and both server ids start null, and unlike map snapshots the
 * image has no user author. The image points back to its signature through ownerId and the
 * SIGNATURE owner type.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SignatureOwnerType

/**
 * Stores a new signature for its owner, then the image holding its file, both marked dirty, and
 * returns the pair. Like [SignatureAddUseCase], but the signature is built here from its name.
 */
class AddSignatureUseCase(
    val dbMetadata: DbMetadataHelper,
    val filename: String,
    val name: String,
    val ownerType: SignatureOwnerType,
    val ownerId: Long,
    val location: Location?
) : BaseUseCaseWithResult<SignatureImage>() {

    override fun run(): SignatureImage {
        val now = System.currentTimeMillis()
        val signature = Signature(
            _id = null,
            id = null,
            dirtyAt = now,
            name = name,
            companyName = null,
            ownerId = ownerId,
            ownerType = ownerType,
            externalImageId = null
        )
        // The signature is written first; the image is owned by the signature's new _id.
        dbMetadata.putBlocking(signature)

        // signature._id!! throws unless the putBlocking above gave the signature a local id, so an
        // image is never stored without its owner.
        val image = Image(
            _id = null,
            id = null,
            dirtyAt = now,
            isVisible = true,
            user = null,
            externalContact = null,
            ownerId = signature._id!!,
            ownerType = ImageOwnerType.SIGNATURE,
            url = null,
            lat = location?.latitude,
            lng = location?.longitude,
            locationRadius = location?.accuracy?.toDouble(),
            locationAge = location?.age(),
            uploadedAt = null,
            isDeleted = false,
            filename = filename,
            createdDate = ISO8601Date(now)
        )
        dbMetadata.putBlocking(image)
        // Setting the image on the signature lets callers that keep only the signature reach its
        // picture too.
        signature.image = image
        return SignatureImage(signature, image)
    }
}
