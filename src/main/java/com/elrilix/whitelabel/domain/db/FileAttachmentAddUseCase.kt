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
    override fun run(): FileAttachment {
        // Throws if no user is signed in, before anything is written.
        val me = accountManager.getUser()!!
        val author =
            Author(me.id, me.username, me.firstName, me.lastName, me.companyName)

        // Files above the size limit are not marked dirty
        val fileAttachment = FileAttachment(
            dirtyAt = System.currentTimeMillis().takeIf { fileSize <= 50000000 },
            fileName = fileName,
            fileExtension = fileExtension,
            size = fileSize,
            type = fileMimeType,
            path = filePath,
            date = ISO8601Date(System.currentTimeMillis()),
            ownerId = ownerId,
            ownerType = ownerType,
            longitude = location?.longitude,
            latitude = location?.latitude,
            accuracy = location?.accuracy?.toDouble(),
            age = location?.age(),
            isSelected = false,
            author = author
        )
        // The write completes before the attachment is returned, so callers get a record already
        // stored.
        dbMetadata.putBlocking(fileAttachment)
        return fileAttachment
    }


}
