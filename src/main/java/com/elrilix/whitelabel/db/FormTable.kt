/*
 * Declares the Forms table, which keeps each form's field definitions as one JSON text column,
 * plus two lookups by external id. The ids are joined with commas into the IN clause, so DELETED
 * is the only bound argument.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class FormTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Forms"

        /**
         * Sort key of formsQuery. It is compared with COLLATE NOCASE, so "audit" and "Audit" sort
         * together.
         */
        val NAME = Column("name", "TEXT NOT NULL")
        // JSON list of the form's fields
        val FIELDS = Column("fields", "TEXT")

        /**
         * formsQuery filters on DELETED and EXTERNAL_ID and sorts on NAME, and all three appear in
         * this list.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.DELETED,
            CommonColumns.UPDATED_AT,
            NAME,
            FIELDS
        )

        /**
         * Forms with the given external ids that are not deleted, by name.
         */
        fun formsQuery(ids: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.DELETED} = ? AND ${CommonColumns.EXTERNAL_ID} IN (${ids.joinToString(",")})")
            .whereArgs(0)
            .orderBy("$NAME COLLATE NOCASE ASC")
            .build()

        /**
         * Forms with the given external ids, deleted ones included.
         */
        fun formsQueryWithDeleted(ids: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.EXTERNAL_ID} IN (${ids.joinToString(",")})")
            .build()
    }
}
