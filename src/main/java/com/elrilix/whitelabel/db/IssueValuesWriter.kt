/*
 * Fills the answer id, creation date and resolution date of one Issue row.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Issue

/**
 * Writes an Issue; the dates are stored as epoch milliseconds, a null resolvedAt as NULL (open).
 */
internal object IssueValuesWriter : (ContentValues, IssueTable.Companion, Issue, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: IssueTable.Companion, model: Issue, cursor: Cursor?) {
        values.put(table.ANSWER_ID, model.externalAnswerId)
        values.put(table.CREATED_AT, model.createdAt)
        // This column is written on every save, so saving an issue whose resolvedAt is null
        // reopens a stored resolved one.
        values.put(table.RESOLVED_AT, model.resolvedAt)
    }
}
