/*
 * Creates a sketch and the image holding its drawing as a linked pair, stamped with one time so
 * both become dirty together. The image has no user author and refers back to the sketch through
 * ownerId and the SKETCH owner type.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.model.SketchOwnerType

/**
 * Stores a new sketch for its owner, then the image holding its drawing, both marked dirty, and
 * returns the pair.
 */
class AddSketchUseCase(
    val dbMetadata: DbMetadataHelper,
    val filename: String,
    val name: String,
    val ownerType: SketchOwnerType,
    val ownerId: Long,
    val location: Location?
) : BaseUseCaseWithResult<SketchImage>() {

    override fun run(): SketchImage {
        val now = System.currentTimeMillis()
        val sketch = Sketch(
            _id = null,
            id = null,
            dirtyAt = now,
            name = name,
            ownerId = ownerId,
            ownerType = ownerType,
            externalImageId = null
        )
        // The sketch is written first; the image is owned by the sketch's new _id.
        dbMetadata.putBlocking(sketch)

        // sketch._id!! throws if putBlocking did not give the sketch a local id, and then no image
        // is written.
        val image = Image(
            _id = null,
            id = null,
            dirtyAt = now,
            isVisible = true,
            user = null,
            externalContact = null,
            ownerId = sketch._id!!,
            ownerType = ImageOwnerType.SKETCH,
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
        // The sketch object carries its image too, for callers that keep only the sketch.
        sketch.image = image
        return SketchImage(sketch, image)
    }
}
