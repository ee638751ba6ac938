/*
 * Soft-deletes a list of images. Each image is flagged deleted and stamped dirty in memory, then
 * the whole list is saved in one blocking write.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.Image

class ImagesListRemoveUseCase(
    val images: List<Image>,
    val dbMetadata: DbMetadataHelper
) : BaseUseCase() {

    override fun run() {
        images.forEach { image ->
            image.isDeleted = true
            image.dirtyAt = System.currentTimeMillis()
        }
        dbMetadata.putListBlocking(images)
    }
}
