/*
 * Rebuilds a Note from a note cursor row. Most columns are read directly. The external contact and
 * the author are stored as JSON text and decoded with Gson. The metadata is JSON decoded into a
 * string-keyed MetaInfo map through MetaInfoMapTypeToken. Timestamps stored as longs are wrapped
 * in ISO8601Date only when present.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Note
import com.google.gson.Gson

object NoteCursorReader : (NoteTable.Companion, Cursor, Long?) -> Note {

    override fun invoke(table: NoteTable.Companion, cursor: Cursor, id: Long?) =
        Note(
            _id = id,
            id = cursor.externalId(),
            dirtyAt = cursor.dirty(),
            isVisible = cursor.booleanOrNull(table.IS_VISIBLE),
            externalContact = cursor.let {
                // A NULL column gives a null contact; otherwise the JSON text is parsed with a
                // fresh Gson instance on each call.
                when (it.isNull(table.EXTERNAL_CONTACT)) {
                    true -> null
                    else -> Gson().fromJson(cursor.string(table.EXTERNAL_CONTACT), ExternalContact::class.java)
                }
            },
            author = cursor.let {
                // The USER column holds the author as JSON and is parsed into Author in the same
                // way.
                when (it.isNull(table.USER)) {
                    true -> null
                    else -> Gson().fromJson(cursor.string(table.USER), Author::class.java)
                }
            },
            answerId = cursor.long_(table.ANSWER_ID),
            externalAnswerId = cursor.longOrNull(table.EXTERNAL_ANSWER_ID),
            isDeleted = cursor.deleted(),
            updatedAt = cursor.longOrNull(table.UPDATED_AT)?.let { ISO8601Date(it) },
            createdAt = cursor.longOrNull(table.CREATED_AT)?.let { ISO8601Date(it) },
            text = cursor.string(table.TEXT),
            metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, MetaInfoMapTypeToken().type!!)
                ?.let { cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, MetaInfoMapTypeToken().type!!)!! }
                ?: linkedMapOf()
        )
}
