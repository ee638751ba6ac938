/*
 * Fills one Procedure row as the inverse of ProcedureCursorReader.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Procedure

/**
 * Writes the name and the PDF's id, url and file name; without a PDF the three file columns are
 * NULL.
 */
internal object ProcedureValuesWriter : (ContentValues, ProcedureTable.Companion, Procedure, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ProcedureTable.Companion, model: Procedure, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        // Written even when the PDF is null, so saving a procedure without a PDF clears the old
        // file columns.
        values.put(table.FILE_ID, model.pdf?.id)
        values.put(table.FILE_URL, model.pdf?.url)
        values.put(table.FILE_FILE, model.pdf?.file)
    }
}
