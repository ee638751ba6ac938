/*
 * Fills the name, user, creation date and metadata JSON for one PartyObserved row.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.PartyObserved

/**
 * Writes a PartyObserved; ids, flags, update time and dirty time are the common columns.
 */
internal object PartyObservedValuesWriter : (ContentValues, PartyObservedTable.Companion, PartyObserved, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: PartyObservedTable.Companion, model: PartyObserved, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        values.put(table.USER, model.user)
        // Skipped when null, so an update does not clear a stored creation date, and an insert
        // leaves the column NULL.
        model.createdAt?.let { values.put(table.CREATED_AT, it) }
        values.putJson(table.METADATA, model.metadata)
    }
}
