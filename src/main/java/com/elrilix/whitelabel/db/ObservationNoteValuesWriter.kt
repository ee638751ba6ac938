/*
 * Fills the text-table columns for one ObservationNote through putTextModel, the same path
 * NoteValuesWriter uses.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.ObservationNote

/**
 * Writes notes of observations (the external answer id is the observation's) into the text table columns.
 */
internal object ObservationNoteValuesWriter : (ContentValues, ObservationNoteTable.Companion, ObservationNote, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ObservationNoteTable.Companion, model: ObservationNote, cursor: Cursor?) {
        // externalObservationId goes into the slot that holds the answer id for notes, so both
        // tables keep one column layout.
        values.putTextModel(table, model, model.isVisible, model.externalObservationId, model.metadata)
    }
}
