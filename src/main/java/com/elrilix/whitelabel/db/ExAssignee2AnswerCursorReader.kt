/*
 * Builds an ExAssignee2Answer from a link row; EXTERNAL_CONTACT goes into userId, the field the
 * writer puts back there. A NULL or unparsable created date becomes ISO8601Date(0), which the
 * writer then stores as text. A row that is read and put again therefore no longer holds NULL in
 * that column.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ISO8601Date

/**
 * Reads the link only; callers attach the ExternalUser (externalContact) from its table.
 */
internal object ExAssignee2AnswerCursorReader : (ExAssignee2AnswerTable.Companion, Cursor, Long?) -> ExAssignee2Answer {
    override fun invoke(table: ExAssignee2AnswerTable.Companion, cursor: Cursor, id: Long?) = ExAssignee2Answer(
        localAnswerId = cursor.longOrNull(table.LOCAL_ANSWER_ID),
        answerId = cursor.longOrNull(table.ANSWER_ID),
        localUserId = cursor.longOrNull(table.LOCAL_USER_ID),
        userId = cursor.longOrNull(table.EXTERNAL_CONTACT),
        createdAt = cursor.isoTextDate(table.CREATED_DATE) ?: ISO8601Date(0),
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        isDeleted = cursor.deleted()
    )
}
