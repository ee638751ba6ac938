/*
 * Fills the ContentValues of an ExAssignee2Answer put. The cursor is not read, and the external
 * id, dirty time and deleted flag are not set here.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.ExAssignee2Answer

/**
 * Writes the link of an answer to an external user; the user itself is kept in the external user
 * table (EXTERNAL_CONTACT holds its server id). Ids are written only when known, so a copy
 * without one keeps the stored link.
 */
internal object ExAssignee2AnswerValuesWriter : (ContentValues, ExAssignee2AnswerTable.Companion, ExAssignee2Answer, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ExAssignee2AnswerTable.Companion, model: ExAssignee2Answer, cursor: Cursor?) {
        model.localAnswerId?.let { values.put(table.LOCAL_ANSWER_ID, it) }
        model.answerId?.let { values.put(table.ANSWER_ID, it) }
        model.userId?.let { values.put(table.EXTERNAL_CONTACT, it) }
        model.localUserId?.let { values.put(table.LOCAL_USER_ID, it) }
        // createdAt is never null, so it is always written, as its toString text; isoTextDate
        // reads that text back after turning any Z into +0000.
        values.put(table.CREATED_DATE, model.createdAt.toString())
    }
}
