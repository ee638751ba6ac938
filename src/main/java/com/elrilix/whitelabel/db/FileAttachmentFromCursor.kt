/*
 * Turns the current row of a cursor over the file-attachment table into a FileAttachment model,
 * reading each column through the nullable or non-null cursor helpers. USER and EXTERNAL_CONTACT
 * hold JSON text that a new Gson instance decodes into Author and ExternalContact, while METADATA
 * is decoded as a map of MetaInfo.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Implementing the function type lets this object be passed wherever a (table, cursor, id) ->
 * FileAttachment mapper is expected.
 */
internal object FileAttachmentFromCursor : (FileAttachmentTable.Companion, Cursor, Long?) -> FileAttachment {
    /**
     * Arguments are positional, so each read must stay in the slot of its constructor parameter;
     * note that LNG is read before LAT here. OWNER_ID and OWNER_TYPE use the non-null readers,
     * unlike most columns.
     */
    override fun invoke(table: FileAttachmentTable.Companion, cursor: Cursor, id: Long?) = FileAttachment(
        id,
        cursor.externalId(),
        cursor.dirty(),
        cursor.stringOrNull(table.NAME),
        cursor.stringOrNull(table.EXTENSION),
        cursor.longOrNull(table.SIZE),
        cursor.stringOrNull(table.MIME_TYPE),
        cursor.stringOrNull(table.PATH),
        cursor.stringOrNull(table.URL),
        cursor.longOrNull(table.UPLOADED_AT)?.let { ISO8601Date(it) },
        if (cursor.isNull(table.USER)) null else Gson().fromJson(cursor.string(table.USER), Author::class.java),
        cursor.long_(table.OWNER_ID),
        FileAttachmentOwnerType.fromDbValue(cursor.string(table.OWNER_TYPE)),
        cursor.doubleOrNull(table.LNG),
        cursor.doubleOrNull(table.LAT),
        cursor.doubleOrNull(table.LOCATION_ACCURACY),
        cursor.doubleOrNull(table.LOCATION_AGE),
        cursor.booleanOrNull(table.IS_DELETED),
        if (cursor.isNull(table.EXTERNAL_CONTACT)) null else Gson().fromJson(cursor.string(table.EXTERNAL_CONTACT), ExternalContact::class.java),
        // Missing metadata falls back to an empty map
        if (cursor.jsonOrNull<MutableMap<String, MetaInfo>>(table.METADATA, object : TypeToken<MutableMap<String, MetaInfo>>() {}.type!!) != null) {
            // Decodes the same column a second time; the first call having returned non-null is
            // what the !! relies on.
            cursor.jsonOrNull<MutableMap<String, MetaInfo>>(table.METADATA, object : TypeToken<MutableMap<String, MetaInfo>>() {}.type!!)!!
        } else {
            // Each row that lacks metadata gets its own new map, so no instance is shared between
            // models.
            mutableMapOf()
        },
    )
}
