/*
 * Rebuilds a ToolboxTalk from the current cursor row, with the caller passing the local row id.
 * Columns are read through cursor extension helpers: nullable readers for optional values and
 * non-null readers for required ones, matching what ToolboxTalkContentValuesMapper writes.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.ToolboxTalk
import com.google.gson.reflect.TypeToken

internal object ToolboxTalkCursorMapper : (ToolboxTalkTable.Companion, Cursor, Long?) -> ToolboxTalk {
    override fun invoke(table: ToolboxTalkTable.Companion, input: Cursor, id: Long?): ToolboxTalk {
        return ToolboxTalk(
                _id = id,
                id = input.externalId(),
                dirtyAt = input.dirty(),
                isDeleted = input.deleted(),
                createdAt = input.iso8601(table.CREATED_DATE)!!,
                updatedAt = input.updatedAt(),
                startDate = input.iso8601(table.START_DATE)!!,
                endDate = input.iso8601(table.END_DATE),
                clientObjectKey = input.string(table.CLIENT_OBJECT_KEY),
                externalProjectId = input.long(table.PROJECT_ID),
                externalTopicId = input.long(table.TOPIC_ID),
                externalUserId = input.longOrNull(table.USER_ID),
                synchronised = if (input.isNull(table.SYNCHRONIZED)) true else input.boolean(table.SYNCHRONIZED),
                lat = input.doubleOrNull(table.LAT),
                lng = input.doubleOrNull(table.LNG),
                locationRadius = input.doubleOrNull(table.LOCATION_ACCURACY),
                locationAge = input.doubleOrNull(table.LOCATION_AGE),
                temporary = input.boolean(table.TEMPORARY),
                metadata = if (input.jsonOrNull<Any>(table.METADATA, object : TypeToken<Map<out Any, Any>>() {}.type) != null) {
                    // Metadata falls back to a new empty mutable map when the column does not
                    // parse as a map; otherwise it is parsed a second time as Map<Any, Any>.
                    input.jsonOrNull(table.METADATA, object : TypeToken<Map<Any, Any>>() {}.type)!!
                } else mutableMapOf()
        )
    }
}
