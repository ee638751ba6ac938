/*
 * Fills the link columns for one InAssignee2Answer row from the model alone.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.InAssignee2Answer

/**
 * Writes the link of an answer to an internal user. The answer ids are written only when known,
 * so a copy without one keeps the stored link.
 */
internal object InAssignee2AnswerValuesWriter : (ContentValues, InAssignee2AnswerTable.Companion, InAssignee2Answer, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: InAssignee2AnswerTable.Companion, model: InAssignee2Answer, cursor: Cursor?) {
        model.localAnswerId?.let { values.put(table.LOCAL_ANSWER_ID, it) }
        model.answerId?.let { values.put(table.ANSWER_ID, it) }
        values.put(table.ASSIGNEE_ID, model.user)
        // Stored as ISO 8601 text through toString. InAssignee2AnswerCursorReader parses it back
        // with isoTextDate, so both sides must keep that format.
        values.put(table.CREATED_DATE, model.createdAt.toString())
    }
}
