/*
 * Fills the ContentValues for a ReportField2MultiAnswers row. The cursor is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.ReportField2MultiAnswer

/**
 * Writes the link of a report field to a chosen option. The field ids are written only when
 * known, so a copy without one keeps the stored link.
 */
internal object ReportField2MultiAnswerValuesWriter : (ContentValues, ReportField2MultiAnswerTable.Companion, ReportField2MultiAnswer, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ReportField2MultiAnswerTable.Companion, model: ReportField2MultiAnswer, cursor: Cursor?) {
        // The option id is written on every call, for inserts and updates alike.
        values.put(table.MULTI_ANSWER_ID, model.multiAnswerId)
        // A null id leaves its key out of values. With both field ids null, only MULTI_ANSWER_ID
        // is written.
        model.localReportFieldId?.let { values.put(table.LOCAL_REPORT_FIELD_ID, it) }
        model.reportFieldId?.let { values.put(table.REPORT_FIELD_ID, it) }
    }
}
