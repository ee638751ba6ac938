/*
 * Fills the ContentValues of a Cabinet put. The table argument supplies the column; the cursor
 * argument is part of the shared writer signature and is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Cabinet

/**
 * Writes a Cabinet's name; ids, deleted flag and update time are the common columns.
 */
internal object CabinetValuesWriter : (ContentValues, CabinetTable.Companion, Cabinet, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: CabinetTable.Companion, model: Cabinet, cursor: Cursor?) {
        values.put(table.NAME, model.name)
    }
}
