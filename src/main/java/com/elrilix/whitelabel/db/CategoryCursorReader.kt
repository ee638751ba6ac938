/*
 * Builds a Category from the current row: the caller supplies the local id, CommonColumns give the
 * external id, active flag and update time, and NAME gives the name.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Category

internal object CategoryCursorReader : (CategoryTable.Companion, Cursor, Long?) -> Category {
    override fun invoke(table: CategoryTable.Companion, cursor: Cursor, id: Long?) = Category(
        _id = id,
        id = cursor.externalId(),
        isActive = cursor.active(),
        updatedAt = cursor.updatedAt(),
        name = cursor.string(table.NAME)
    )
}
