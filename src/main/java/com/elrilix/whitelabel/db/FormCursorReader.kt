/*
 * Builds a Form from the current cursor row. The local row id comes in as the id parameter, and
 * the common columns are read through the Cursor helpers.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormField

internal object FormCursorReader : (FormTable.Companion, Cursor, Long?) -> Form {
    /**
     * When jsonOrNull gives null for FIELDS, fields becomes an empty list, so a Form always
     * carries a non-null list.
     */
    override fun invoke(table: FormTable.Companion, cursor: Cursor, id: Long?) = Form(
        _id = id,
        id = cursor.externalId(),
        name = cursor.string(table.NAME),
        fields = cursor.jsonOrNull<List<FormField>>(table.FIELDS, genericType<List<FormField>>()) ?: emptyList(),
        isDeleted = cursor.deleted(),
        updatedAt = cursor.updatedAt()
    )
}
