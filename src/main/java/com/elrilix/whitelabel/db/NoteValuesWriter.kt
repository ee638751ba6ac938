/*
 * Passes an answer note's visibility, external answer id and metadata to putTextModel, which fills
 * the shared text-table columns.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.Note

/**
 * Writes notes of answers into the text table columns.
 */
internal object NoteValuesWriter : (ContentValues, NoteTable.Companion, Note, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: NoteTable.Companion, model: Note, cursor: Cursor?) {
        values.putTextModel(table, model, model.isVisible, model.externalAnswerId, model.metadata)
    }
}
