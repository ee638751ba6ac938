/*
 * Marks a file attachment deleted instead of removing its row, then writes it back.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.FileAttachment

/**
 * Soft-deletes one file attachment and marks it dirty. The sync deletes it on the server, or only
 * locally when it was never uploaded.
 */
class FileAttachmentRemoveUseCase(
    val file: FileAttachment,
    val dbMetadata: DbMetadataHelper
) : BaseUseCase() {

    override fun run() {
        file.isDeleted = true
        file.dirtyAt = System.currentTimeMillis()
        // Both fields change in memory first, so one put stores them together; the caller's object
        // is changed as well.
        dbMetadata.putBlocking(file)
    }
}
