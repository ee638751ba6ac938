/*
 * Fills the name and fields columns for one Form row. FormCursorReader reads FIELDS back as a
 * List<FormField>, so the JSON written here must keep that shape.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Form

/**
 * Writes a Form's name and its fields as JSON.
 */
internal object FormValuesWriter : (ContentValues, FormTable.Companion, Form, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: FormTable.Companion, model: Form, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        values.putJson(table.FIELDS, model.fields)
    }
}
