/*
 * Defines the Cabinets table: a required name plus external id, update time and deleted flag, all
 * read back by CabinetCursorReader.
 */
package com.elrilix.whitelabel.db

class CabinetTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Cabinets"

        val NAME = Column("name", "TEXT NOT NULL")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.UPDATED_AT,
            NAME,
            CommonColumns.DELETED
        )
    }
}
