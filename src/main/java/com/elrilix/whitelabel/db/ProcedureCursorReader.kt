/*
 * Builds a Procedure from the current cursor row and rebuilds its PDF File from the three file
 * columns.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.File
import com.elrilix.whitelabel.model.Procedure

internal object ProcedureCursorReader : (ProcedureTable.Companion, Cursor, Long?) -> Procedure {
    override fun invoke(table: ProcedureTable.Companion, cursor: Cursor, id: Long?): Procedure {
        val fileId = cursor.longOrNull(table.FILE_ID)
        val fileUrl = cursor.stringOrNull(table.FILE_URL)
        // The PDF exists only when both the id and the url are present, and FILE_FILE alone may be
        // NULL. Example: fileId 7 with a NULL fileUrl gives pdf = null, and the stored id is
        // dropped.
        return Procedure(
            _id = id,
            id = cursor.externalId(),
            name = cursor.string(table.NAME),
            pdf = if (fileId != null && fileUrl != null) File(id = fileId, url = fileUrl, file = cursor.stringOrNull(table.FILE_FILE)) else null,
            isActive = cursor.active(),
            isDeleted = cursor.deleted(),
            updatedAt = cursor.updatedAt()
        )
    }
}
