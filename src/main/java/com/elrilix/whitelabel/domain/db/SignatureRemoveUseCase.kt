/*
 * Works on a SignatureImage pair and writes the signature before its image, each with its own put.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.SignatureImage

/**
 * Soft-deletes a signature and its image, if it has one, and marks both dirty so the removal is
 * synced.
 */
class SignatureRemoveUseCase(
    val signature: SignatureImage,
    val dbMetadata: DbMetadataHelper
) : BaseUseCase() {

    override fun run() {
        // One timestamp for both rows keeps the pair's dirty times equal.
        val now = System.currentTimeMillis()
        signature.signature.isDeleted = true
        signature.signature.dirtyAt = now
        dbMetadata.putBlocking(signature.signature)

        // A pair without an image updates only the signature.
        signature.image?.let { image ->
            image.isDeleted = true
            image.dirtyAt = now
            dbMetadata.putBlocking(image)
        }
    }
}
