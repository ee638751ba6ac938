/*
 * Defines the Projects table schema, a list of shared and table-specific columns, together with
 * the StorIO queries that read it. The queries return active, non-deleted projects for a user,
 * look projects up by client object key, or fetch the single project with the largest
 * appProjectUpdatedAt.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ProjectTable {

    companion object : TableCompanion() {
        override val TABLE_NAME = "Projects"

        val NAME = Column("name", "TEXT NOT NULL")
        val APP_PROJECT_UPDATED_AT = Column("appProjectUpdatedAt", "INTEGER")
        val USER_IDS = Column("userIds", "TEXT")
        val CATEGORY_IDS = Column("categoryIds", "TEXT")
        val FORM_IDS = Column("formIds", "TEXT")
        val TOOLBOX_TOPIC_IDS = Column("toolboxTopicIds", "TEXT")
        val NUMBER = Column("number", "TEXT")
        val CLIENT_NAME = Column("client_name", "TEXT")
        val ADDRESS = Column("address", "TEXT")
        val CITY = Column("city", "TEXT")
        val ZIP_CODE = Column("zip_code", "TEXT")
        val STATE = Column("state", "TEXT")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT")

        /**
         * Shared CommonColumns come first, followed by this table's own columns in declaration
         * order.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.DELETED,
            CommonColumns.UPDATED_AT,
            NAME,
            APP_PROJECT_UPDATED_AT,
            USER_IDS,
            CATEGORY_IDS,
            FORM_IDS,
            TOOLBOX_TOPIC_IDS,
            NUMBER,
            CLIENT_NAME,
            ADDRESS,
            CITY,
            ZIP_CODE,
            STATE,
            CLIENT_OBJECT_KEY
        )

        /**
         * whereArgs(1, 0) binds by position, so only rows with active 1 and deleted 0 pass. The
         * USER_IDS condition from whereIdInList is inlined as SQL text and is not bound. NOCASE
         * ordering puts "alpha" before "Beta".
         */
        fun userProjectsQuery(userId: Long): Query {
            val temp =
                "${CommonColumns.ACTIVE} = ? AND ${CommonColumns.DELETED} = ?" +
                        " AND ${whereIdInList(USER_IDS, userId)}"
            return Query.builder()
                .table(TABLE_NAME)
                .where(temp)
                .whereArgs(1, 0)
                .orderBy("${NAME} COLLATE NOCASE ASC")
                .build()
        }

        fun clientObjectKeyQuery(clientObjectKey: String): Query =
            Query.builder()
                .table(TABLE_NAME)
                .where("${CLIENT_OBJECT_KEY} = ?")
                .whereArgs(clientObjectKey)
                .build()

        /**
         * Being a getter, this builds a new Query on each access. DESC with limit 1 yields at most
         * one row, and none on an empty table. SQLite sorts NULL timestamps last under DESC.
         */
        val NEWEST_APP_PROJECT_QUERY: Query
            get() = Query.builder()
                .table(TABLE_NAME)
                .orderBy("${APP_PROJECT_UPDATED_AT} DESC")
                .limit(1)
                .build()
    }
}
