/*
 * Fills the ContentValues for a ReportFields row from a ReportField. The cursor is never read, so
 * an insert and an update write the same columns.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.ReportField

/**
 * Writes a ReportField. The report ids are written only when known, so a copy without them (as
 * sent by the server) keeps the stored link. The chosen options go to MULTI_ANSWERS as JSON; the
 * attached photos, files, signatures, sketches and multi answers live in their own tables.
 */
internal object ReportFieldValuesWriter : (ContentValues, ReportFieldTable.Companion, ReportField, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ReportFieldTable.Companion, model: ReportField, cursor: Cursor?) {
        model.reportId?.let { values.put(table.REPORT_ID, it) }
        model.externalReportId?.let { values.put(table.EXTERNAL_REPORT_ID, it) }
        // Unlike the two report ids, the field and set ids, text, date, time and chosen answer are
        // written on every call, whatever their value.
        values.put(table.FIELD_ID, model.externalFieldId)
        values.put(table.SET_ID, model.setId)
        values.put(table.TEXT, model.text)
        values.put(table.DATE, model.date)
        values.put(table.TIME, model.time)
        // The options and the metadata are serialized with putJson. ReportFieldCursorReader parses
        // them back with the matching generic types.
        values.putJson(table.MULTI_ANSWERS, model.options)
        values.put(table.CHOSEN_ANSWER, model.chosenAnswer)
        values.putJson(table.METADATA, model.metadata)
    }
}
