/*
 * Builds an InAssignee2Answer link from the current cursor row. Both answer ids are read as
 * nullable, because a link may hold only one of them.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InAssignee2Answer

internal object InAssignee2AnswerCursorReader : (InAssignee2AnswerTable.Companion, Cursor, Long?) -> InAssignee2Answer {
    /**
     * When isoTextDate gives null, createdAt falls back to ISO8601Date(0), so it is never null.
     */
    override fun invoke(table: InAssignee2AnswerTable.Companion, cursor: Cursor, id: Long?) = InAssignee2Answer(
        localAnswerId = cursor.longOrNull(table.LOCAL_ANSWER_ID),
        answerId = cursor.longOrNull(table.ANSWER_ID),
        user = cursor.long_(table.ASSIGNEE_ID),
        createdAt = cursor.isoTextDate(table.CREATED_DATE) ?: ISO8601Date(0),
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        isDeleted = cursor.deleted()
    )
}
