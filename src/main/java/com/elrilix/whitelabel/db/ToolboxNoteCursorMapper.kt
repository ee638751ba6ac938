/*
 * Builds a ToolboxNote from the current cursor row, with the caller supplying the local row id.
 * Plain columns are read through the cursor extension helpers, nested objects are decoded from
 * JSON text, and timestamps stored as numbers are wrapped in ISO8601Date.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ToolboxNote
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object ToolboxNoteCursorMapper : (ToolboxNoteTable.Companion, Cursor, Long?) -> ToolboxNote {

    override fun invoke(table: ToolboxNoteTable.Companion, input: Cursor, id: Long?): ToolboxNote {
        // Contact and author are decoded with a fresh Gson only when their column is not NULL, so
        // a NULL column gives null instead of reaching fromJson.
        return ToolboxNote(
                _id = id,
                id = input.externalId(),
                dirtyAt = input.dirty(),
                isVisible = input.booleanOrNull(table.IS_VISIBLE),
                externalContact = if (input.isNull(table.EXTERNAL_CONTACT)) null else Gson().fromJson(input.string(table.EXTERNAL_CONTACT), ExternalContact::class.java),
                author = if (input.isNull(table.USER)) null else Gson().fromJson(input.string(table.USER), Author::class.java),
                answerId = input.long(table.ANSWER_ID),
                externalAnswerId = input.longOrNull(table.EXTERNAL_ANSWER_ID),
                isDeleted = input.deleted(),
                updatedAt = input.longOrNull(table.UPDATED_AT)?.let { ISO8601Date(it) },
                createdAt = input.longOrNull(table.CREATED_AT)?.let { ISO8601Date(it) },
                text = input.string(table.TEXT),
                metadata = if (input.jsonOrNull<Any>(table.METADATA, object : TypeToken<Map<out Any, Any>>() {}.type) != null) {
                    // The metadata column is first tried as a map. When that gives null, the note
                    // gets a new empty mutable map; otherwise the column is parsed again as
                    // Map<Any, Any>.
                    input.jsonOrNull(table.METADATA, object : TypeToken<Map<Any, Any>>() {}.type)!!
                } else mutableMapOf()
        )
    }
}
