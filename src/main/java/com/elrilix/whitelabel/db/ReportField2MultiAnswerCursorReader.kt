/*
 * Maps a ReportField2MultiAnswers row back to a ReportField2MultiAnswer, the reverse of
 * ReportField2MultiAnswerValuesWriter.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.model.ReportField2MultiAnswer

internal object ReportField2MultiAnswerCursorReader : (ReportField2MultiAnswerTable.Companion, Cursor, Long?) -> ReportField2MultiAnswer {
    /**
     * Either field id may come back null, because the writer stores each one only when it is
     * known. The deleted flag comes from the common cursor helper.
     */
    override fun invoke(table: ReportField2MultiAnswerTable.Companion, cursor: Cursor, id: Long?) = ReportField2MultiAnswer(
        multiAnswerId = cursor.long_(table.MULTI_ANSWER_ID),
        localReportFieldId = cursor.longOrNull(table.LOCAL_REPORT_FIELD_ID),
        reportFieldId = cursor.longOrNull(table.REPORT_FIELD_ID),
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        isDeleted = cursor.deleted()
    )
}
