/*
 * Fills the ContentValues of a Category put. The table argument supplies the column; the cursor
 * argument is part of the shared writer signature and is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Category

/**
 * Writes a Category's name; ids, active flag and update time are the common columns.
 */
internal object CategoryValuesWriter : (ContentValues, CategoryTable.Companion, Category, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: CategoryTable.Companion, model: Category, cursor: Cursor?) {
        values.put(table.NAME, model.name)
    }
}
