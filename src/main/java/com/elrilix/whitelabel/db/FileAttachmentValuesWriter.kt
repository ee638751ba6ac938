/*
 * Fills a ContentValues for one FileAttachment row, one column per model property, with the column
 * keys taken from the table companion. Its signature matches the put parameter of
 * PutReferenceSQLiteTypeMapping, so it can be passed there as the write step for file attachments.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.FileAttachment

/**
 * Writes a FileAttachment; author and external contact are stored as JSON, the owner type by its
 * dbValue. A null deleted flag is stored as false, so the IgnoreDeleted queries still find the
 * row; a null upload date keeps the stored one.
 */
internal object FileAttachmentValuesWriter : (ContentValues, FileAttachmentTable.Companion, FileAttachment, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: FileAttachmentTable.Companion, model: FileAttachment, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        values.put(table.EXTENSION, model.extension)
        values.put(table.SIZE, model.size)
        values.put(table.MIME_TYPE, model.mimeType)
        values.put(table.PATH, model.path)
        values.put(table.URL, model.url)
        model.uploadedAt?.let { values.put(table.UPLOADED_AT, it) }
        values.putJson(table.USER, model.user)
        values.put(table.OWNER_ID, model.ownerId)
        // Only the enum's dbValue is stored. Renaming an owner type constant leaves stored rows
        // readable, but changing its dbValue does not.
        values.put(table.OWNER_TYPE, model.ownerType.dbValue)
        values.put(table.LNG, model.lng)
        values.put(table.LAT, model.lat)
        // The model's locationRadius is stored under the LOCATION_ACCURACY key, so a reader must
        // map it back from that column.
        values.put(table.LOCATION_ACCURACY, model.locationRadius)
        values.put(table.LOCATION_AGE, model.locationAge)
        values.put(table.IS_DELETED, model.isDeleted())
        values.putJson(table.EXTERNAL_CONTACT, model.externalContact)
        values.putJson(table.METADATA, model.metadata)
    }
}
