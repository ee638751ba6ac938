/*
 * Shares every column with Notes; only TABLE_NAME separates observation notes from answer notes.
 */
package com.elrilix.whitelabel.db

/**
 * Table for observation notes. Its columns and handling come from TextModelCompanion.
 */
class ObservationNoteTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "ObservationNotes"
    }
}
