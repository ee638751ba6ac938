/*
 * Builds an ExternalUser from the current row.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.ExternalUser

/**
 * Reads an ExternalUser from the external user table; like the writer it serves the custom
 * contact mapping too.
 */
internal object ExternalUserCursorReader : (TableCompanion, Cursor, Long?) -> ExternalUser {
    /**
     * The table argument is ignored: with(ExternalUserTable) takes every column from
     * ExternalUserTable, which CustomContactTable matches by name and columns. Every field except
     * the deleted flag may be null. CREATED_DATE is read as an INTEGER time through iso8601, while
     * the link table's text date goes through isoTextDate.
     */
    override fun invoke(table: TableCompanion, cursor: Cursor, id: Long?) = with(ExternalUserTable) {
        ExternalUser(
            _id = id,
            id = cursor.externalId(),
            dirtyAt = cursor.dirty(),
            updatedAt = cursor.updatedAt(),
            firstName = cursor.stringOrNull(FIRST_NAME),
            lastName = cursor.stringOrNull(LAST_NAME),
            email = cursor.stringOrNull(EMAIL),
            company = cursor.stringOrNull(COMPANY),
            phone = cursor.stringOrNull(PHONE),
            ownerId = cursor.longOrNull(OWNER_ID),
            client = cursor.longOrNull(CLIENT),
            createdDate = cursor.iso8601(CREATED_DATE),
            isDeleted = cursor.deleted()
        )
    }
}
