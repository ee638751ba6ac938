/*
 * Creates a FileAttachment record for the signed-in user with author, owner, upload time and
 * optional device location. It saves the record with a blocking write and returns it. Whether the
 * record is marked dirty depends on the file size.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.util.AccountManager

class FileAttachmentAddUseCase(
    val dbMetadata: DbMetadataHelper,
    val fileName: String,
    val fileSize: Long,
    val fileExtension: String,
    val fileMimeType: String,
    val filePath: String,
    val ownerId: Long,
    val ownerType: FileAttachmentOwnerType,
    val accountManager: AccountManager,
    val location: Location?
) : BaseUseCaseWithResult<FileAttachment>() {
    /**
     * A 50,000,000-byte file gets dirtyAt set to now, while a 50,000,001-byte file gets null. When
     * location is null, all four location fields stay null.
     */
    override fun run(): FileAttachment {
        // Throws if no user is signed in, before anything is written.
        val me = accountManager.user!!
        val author =
            Author(me.id, me.username, me.firstName, me.lastName, me.companyName)

        // Files above the size limit are not marked dirty
        val fileAttachment = FileAttachment(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis().takeIf { fileSize <= 50000000 },
            name = fileName,
            extension = fileExtension,
            size = fileSize,
            mimeType = fileMimeType,
            path = filePath,
            url = null,
            uploadedAt = ISO8601Date(System.currentTimeMillis()),
            user = author,
            ownerId = ownerId,
            ownerType = ownerType,
            lng = location?.longitude,
            lat = location?.latitude,
            locationRadius = location?.accuracy?.toDouble(),
            locationAge = location?.age(),
            isDeleted = false,
            fileExtension = fileExtension
        )
        // The returned object is the same one passed to putBlocking, and it was built with _id and
        // id set to null.
        dbMetadata.putBlocking(fileAttachment)
        return fileAttachment
    }


}
