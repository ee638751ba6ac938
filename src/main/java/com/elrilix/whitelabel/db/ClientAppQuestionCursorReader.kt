/*
 * Builds a ClientAppQuestion from a row of the question table, decoding its category list from the
 * JSON column.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.ClientAppQuestionCategory
import java.util.Date

/**
 * Reads the client app's side of a question row. The geojson is not stored.
 */
internal object ClientAppQuestionCursorReader : (QuestionTable.Companion, Cursor, Long?) -> ClientAppQuestion {
    /**
     * externalId()!! throws on a row with no external id, and a NULL update time becomes Date(0),
     * the epoch. The categories are read with the full List<ClientAppQuestionCategory> type.
     */
    override fun invoke(table: QuestionTable.Companion, cursor: Cursor, id: Long?) = ClientAppQuestion(
        _id = id,
        questionId = cursor.externalId()!!,
        categories = cursor.jsonOrNull<List<ClientAppQuestionCategory>>(
            table.CLIENTAPPQUESTION_CATEGORY, genericType<List<ClientAppQuestionCategory>>()
        ),
        geojson = null,
        updatedAt = cursor.updatedAt() ?: Date(0)
    )
}
