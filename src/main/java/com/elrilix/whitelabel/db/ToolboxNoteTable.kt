/*
 * Gives toolbox talk notes their own table name, while everything else is inherited from the
 * shared text-model handling.
 */
package com.elrilix.whitelabel.db

/**
 * Table for toolbox talk notes. Its columns and handling come from TextModelCompanion.
 */
class ToolboxNoteTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "ToolboxNotes"
    }
}
