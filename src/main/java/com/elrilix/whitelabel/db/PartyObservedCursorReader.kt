/*
 * Builds a PartyObserved from the current cursor row, matching PartyObservedValuesWriter column
 * for column.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.PartyObserved

internal object PartyObservedCursorReader : (PartyObservedTable.Companion, Cursor, Long?) -> PartyObserved {
    /**
     * NAME is read with string because the column is NOT NULL, while USER may be NULL. When the
     * metadata JSON yields null, the map becomes an empty mutable map, so callers can add entries
     * without a null check.
     */
    override fun invoke(table: PartyObservedTable.Companion, cursor: Cursor, id: Long?) = PartyObserved(
        _id = id,
        id = cursor.externalId(),
        name = cursor.string(table.NAME),
        user = cursor.longOrNull(table.USER),
        isDeleted = cursor.deleted(),
        isActive = cursor.active(),
        createdAt = cursor.iso8601(table.CREATED_AT),
        updatedAt = cursor.updatedAt(),
        dirtyAt = cursor.dirty(),
        metadata = cursor.jsonOrNull<MutableMap<String, MetaInfo>>(table.METADATA, genericType<MutableMap<String, MetaInfo>>())
            ?: mutableMapOf()
    )
}
