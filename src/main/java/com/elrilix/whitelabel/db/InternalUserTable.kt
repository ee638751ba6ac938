/*
 * Describes the InternalUsers table, giving its name and column list to TableCompanion, and offers
 * one query that reads every row.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class InternalUserTable {
    companion object: TableCompanion(){
        val IS_ACTIVE     = Column("isActive", "INTEGER NOT NULL")
        val EXTERNAL_ID   = Column("externalId", "INTEGER NOT NULL")
        val USER_NAME     = Column("username", "TEXT NOT NULL")
        val FIRST_NAME    = Column("firstName", "TEXT NOT NULL")
        val LAST_NAME     = Column("lastName", "TEXT NOT NULL")
        val EMAIL         = Column("email", "TEXT NOT NULL")
        val ROLE          = Column("role", "TEXT")
        val COMPANY       = Column("company", "TEXT NOT NULL")
        val CLIENT        = Column("client", "TEXT")


        override val TABLE_NAME: String = "InternalUsers"

        override val COLUMNS: List<Column> =
            listOf(CommonColumns.EXTERNAL_ID, IS_ACTIVE, CommonColumns.UPDATED_AT, USER_NAME, FIRST_NAME, LAST_NAME, EMAIL, ROLE, COMPANY, CLIENT)


        /**
         * This is a getter, so each read builds a new Query. It has no where clause, so it selects
         * every row of the table, and an empty table yields no rows.
         */
        val ALL_USERS: Query get() = Query.builder().table(TABLE_NAME).build()

    }
}
