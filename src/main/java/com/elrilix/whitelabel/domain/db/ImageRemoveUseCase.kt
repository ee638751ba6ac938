/*
 * Retires one image by flagging it deleted and dirty while keeping its row in the database.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.Image

/**
 * Soft-deletes one image and marks it dirty, so the removal is synced; the single-image form of
 * [ImagesListRemoveUseCase].
 */
class ImageRemoveUseCase(
    val image: Image,
    val dbMetadata: DbMetadataHelper
) : BaseUseCase() {

    override fun run() {
        image.isDeleted = true
        image.dirtyAt = System.currentTimeMillis()
        // The image object passed in is changed in place as well as stored.
        dbMetadata.putBlocking(image)
    }
}
