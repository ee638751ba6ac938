/*
 * Builds a ProcessFlow from the current cursor row and rebuilds its PDF File from the three file
 * columns, as ProcedureCursorReader does.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.File
import com.elrilix.whitelabel.model.ProcessFlow

internal object ProcessFlowCursorReader : (ProcessFlowTable.Companion, Cursor, Long?) -> ProcessFlow {
    override fun invoke(table: ProcessFlowTable.Companion, cursor: Cursor, id: Long?): ProcessFlow {
        val fileId = cursor.longOrNull(table.FILE_ID)
        val fileUrl = cursor.stringOrNull(table.FILE_URL)
        // A PDF is built only when both fileId and fileUrl are non-null; FILE_FILE may still be
        // NULL. Example: a url without an id gives pdf = null.
        return ProcessFlow(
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
