/*
 * Declares the PartyObserved table and a lookup by exact name.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class PartyObservedTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "PartyObserved"

        val NAME = Column("name", "TEXT NOT NULL")
        val USER = Column("user", "INTEGER")
        /**
         * An INTEGER column, read back with iso8601. It is written only when the model has a
         * value.
         */
        val CREATED_AT = Column("createdAt", "INTEGER")
        val METADATA = Column("metadata", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.ACTIVE,
            CommonColumns.DELETED,
            CommonColumns.UPDATED_AT,
            NAME,
            USER,
            CREATED_AT,
            METADATA
        )

        /**
         * Exact match on NAME with the default, case-sensitive comparison, deleted and inactive
         * rows included. Several rows may share a name.
         */
        fun partyObservedNameQuery(name: String): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$NAME = ?")
            .whereArgs(name)
            .build()
    }
}
