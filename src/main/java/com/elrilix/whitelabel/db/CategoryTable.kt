/*
 * Defines the Categories table: a required name plus external id, active flag and update time,
 * mapped by CategoryCursorReader and CategoryValuesWriter.
 */
package com.elrilix.whitelabel.db

class CategoryTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Categories"

        val NAME = Column("name", "TEXT NOT NULL")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.UPDATED_AT,
            NAME
        )
    }
}
