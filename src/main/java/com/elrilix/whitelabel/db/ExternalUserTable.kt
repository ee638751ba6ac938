/*
 * Defines the external user table: contact details, owner and client ids, a creation time, and the
 * common id, dirty, update and deleted columns. ExternalUserCursorReader and
 * ExternalUserValuesWriter map its rows, and CustomContactTable reuses its name and column list.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * External users (contacts outside the company) that answers can be assigned to.
 */
class ExternalUserTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "ExternalUsers"

        val EMAIL = Column("email", "TEXT")
        val FIRST_NAME = Column("firstName", "TEXT")
        val LAST_NAME = Column("lastName", "TEXT")
        val CLIENT = Column("client", "INTEGER")
        val COMPANY = Column("company", "TEXT")
        val PHONE = Column("phone", "TEXT")
        val OWNER_ID = Column("ownerId", "INTEGER")
        /**
         * An INTEGER time, unlike the text createdDate of the link table.
         */
        val CREATED_DATE = Column("createdDate", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.UPDATED_AT,
            EMAIL,
            FIRST_NAME,
            LAST_NAME,
            CLIENT,
            COMPANY,
            PHONE,
            OWNER_ID,
            CREATED_DATE,
            CommonColumns.DELETED
        )

        /**
         * A getter, so each access builds a new Query. There is no where clause, so every row is
         * returned.
         */
        val ALL_USERS: Query get() = Query.builder().table(TABLE_NAME).build()
    }
}
