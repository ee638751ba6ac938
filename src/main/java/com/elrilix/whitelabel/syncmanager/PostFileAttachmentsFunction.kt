/*
 * Reconciles a locally saved FileAttachment with the server's ResponseFileAttachment after a post.
 * There are three paths: an attachment already marked deleted is stored as it is; one deleted in
 * the db in the meantime takes the server fields plus a fresh dirtyAt; otherwise the saved
 * attachment takes the server id, url and name. Every path ends in PostDataManager.update with a
 * null updatedAt.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.ResponseFileAttachment
import rx.Observable

internal class PostFileAttachmentsFunction(private val savedFileAttachment: FileAttachment, val manager: PostDataManager) : Function1<ResponseFileAttachment, Observable<out FileAttachment>> {
    override fun invoke(attachment: ResponseFileAttachment): Observable<out FileAttachment> {
        // On this path the update uses the attachment's own id and ignores the server response.
        if (savedFileAttachment.isDeleted()) {
            // Already deleted, so just "update" it as it is.
            return manager.update(savedFileAttachment, FileAttachment::class.java, savedFileAttachment.id, null)
        } else {
            // If the stored attachment has been deleted meanwhile,
            // update that one with the created object and mark it dirty.
            var finalAttachment = savedFileAttachment
            val db = manager.db

            // Re-reads the row by its local _id, which must be non-null or !! throws.
            val oldFileAttachment = db.getBlocking(FileAttachment::class.java, FileAttachmentTable.idQuery(savedFileAttachment._id!!))
            if (oldFileAttachment?.isDeleted() == true) {
                oldFileAttachment.id = attachment.id
                // A null server name is stored as an empty string.
                finalAttachment = oldFileAttachment.copy(url = attachment.url, name = attachment.name ?: "", dirtyAt = System.currentTimeMillis())
                return manager.update(finalAttachment, FileAttachment::class.java, oldFileAttachment.id, null)
            } else {
                savedFileAttachment.id = attachment.id
                finalAttachment = savedFileAttachment.copy(url = attachment.url, name = attachment.name ?: "")
                return manager.update(finalAttachment, FileAttachment::class.java, savedFileAttachment.id, null)
            }
        }
    }
}
