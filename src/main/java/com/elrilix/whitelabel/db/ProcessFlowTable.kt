/*
 * Declares the ProcessFlows table, with the same column layout as Procedures. The three FILE_
 * columns are nullable, so a flow can have no PDF.
 */
package com.elrilix.whitelabel.db

/**
 * Table for client process flows: a name and the PDF file.
 */
class ProcessFlowTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "ProcessFlows"

        val NAME = Column("name", "TEXT NOT NULL")
        val FILE_ID = Column("fileId", "INTEGER")
        val FILE_URL = Column("fileUrl", "TEXT")
        /**
         * File name of the PDF. It is optional even when the id and url are present.
         */
        val FILE_FILE = Column("fileFile", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.UPDATED_AT,
            NAME,
            FILE_ID,
            FILE_URL,
            FILE_FILE,
            CommonColumns.ACTIVE,
            CommonColumns.DELETED
        )

        /**
         * Nulls UPDATED_AT for every row, so the next fetch downloads all rows again.
         */
        val CLEAR_TABLE_DATE_UPDATE = "UPDATE $TABLE_NAME SET ${CommonColumns.UPDATED_AT} = NULL;"
    }
}
