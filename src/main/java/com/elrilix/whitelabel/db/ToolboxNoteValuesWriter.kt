/*
 * Maps one toolbox note into ContentValues for its table by handing the work to the shared
 * text-model writer.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.ToolboxNote

/**
 * Writes notes of toolbox talks (the external answer id is the talk's) into the text table columns.
 */
internal object ToolboxNoteValuesWriter : (ContentValues, ToolboxNoteTable.Companion, ToolboxNote, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ToolboxNoteTable.Companion, model: ToolboxNote, cursor: Cursor?) {
        // Visibility, external answer id and metadata are all read from the note itself and passed
        // explicitly to putTextModel.
        values.putTextModel(table, model, model.isVisible, model.externalAnswerId, model.metadata)
    }
}
