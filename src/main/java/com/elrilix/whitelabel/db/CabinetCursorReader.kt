/*
 * Builds a Cabinet from the current row: the caller supplies the local id, CommonColumns give the
 * external id, deleted flag and update time, and NAME gives the name.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Cabinet

internal object CabinetCursorReader : (CabinetTable.Companion, Cursor, Long?) -> Cabinet {
    override fun invoke(table: CabinetTable.Companion, cursor: Cursor, id: Long?) = Cabinet(
        _id = id,
        id = cursor.externalId(),
        name = cursor.string(table.NAME),
        isDeleted = cursor.deleted(),
        updatedAt = cursor.updatedAt()
    )
}
