/*
 * Only the table name sets this table apart from other TextModelCompanion tables such as
 * ObservationNotes.
 */
package com.elrilix.whitelabel.db

/**
 * Table for notes. Its columns and handling come from TextModelCompanion.
 */
class NoteTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "Notes"
    }
}
