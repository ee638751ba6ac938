/*
 * Turns one ReportFields row into a ReportField, matching what ReportFieldValuesWriter stores. The
 * chosen options and the metadata are parsed from JSON with explicit generic types. Both report
 * ids stay nullable because the writer may omit them. The server field id is read as a plain long.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.ReportField

/**
 * Reads the field's own columns; its photos, files, signatures, sketches and multi answers are
 * loaded from their tables by the callers. A null set id reads as the first set (0).
 */
internal object ReportFieldCursorReader : (ReportFieldTable.Companion, Cursor, Long?) -> ReportField {
    /**
     * options stays null when jsonOrNull gives null, while metadata falls back to an empty mutable
     * map. A field with nothing stored therefore reads options as null but metadata as an empty
     * map.
     */
    override fun invoke(table: ReportFieldTable.Companion, cursor: Cursor, id: Long?) = ReportField(
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        reportId = cursor.longOrNull(table.REPORT_ID),
        updatedAt = cursor.updatedAt(),
        externalReportId = cursor.longOrNull(table.EXTERNAL_REPORT_ID),
        externalFieldId = cursor.long_(table.FIELD_ID),
        setId = cursor.longOrNull(table.SET_ID) ?: 0L,
        text = cursor.stringOrNull(table.TEXT),
        date = cursor.stringOrNull(table.DATE),
        time = cursor.stringOrNull(table.TIME),
        options = cursor.jsonOrNull<List<FormFieldOption>>(table.MULTI_ANSWERS, genericType<List<FormFieldOption>>()),
        chosenAnswer = cursor.longOrNull(table.CHOSEN_ANSWER),
        metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, genericType<Map<String, MetaInfo>>())
            ?: mutableMapOf()
    )
}
