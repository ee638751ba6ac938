/*
 * Defines the ToolboxTalk SQLite table: its name, its columns and the StorIO queries that read it.
 * The companion object extends TableCompanion and overrides TABLE_NAME and COLUMNS. COLUMNS joins
 * the shared CommonColumns (external id, updated, dirty and deleted markers) with the talk's own
 * columns. The two query builders put these column objects straight into SQL where clauses, so
 * renaming a column's SQL name changes the queries as well.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ToolboxTalkTable {
    companion object : TableCompanion() {
        override val TABLE_NAME: String = "ToolboxTalk"

        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT NOT NULL")

        val CREATED_DATE = Column("createdDate", "INTEGER NOT NULL")

        val START_DATE = Column("startDate", "INTEGER NOT NULL")

        val END_DATE = Column("endDate", "INTEGER")

        val PROJECT_ID = Column("projectId", "INTEGER NOT NULL")

        val TOPIC_ID = Column("topicId", "INTEGER NOT NULL")

        val USER_ID = Column("userId", "INTEGER")

        /**
         * Stored as an integer flag, and both queries below keep only rows where it equals 0.
         */
        val TEMPORARY = Column("temporary", "INTEGER NOT NULL")

        /**
         * Latitude.
         */
        val LAT = Column("lat", "REAL")

        /**
         * Longitude.
         */
        val LNG = Column("lng", "REAL")

        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")

        /**
         * Status for synchronization.
         */
        val SYNCHRONIZED = Column("synchronised", "INTEGER")

        val METADATA = Column("metadata", "TEXT")

        /**
         * The shared CommonColumns come first, then the table's own columns.
         */
        override val COLUMNS: List<Column> = listOf(CommonColumns.EXTERNAL_ID,
                CommonColumns.UPDATED_AT,
                CommonColumns.DIRTY_AT,
                CommonColumns.DELETED,
                CLIENT_OBJECT_KEY,
                CREATED_DATE,
                START_DATE,
                END_DATE,
                PROJECT_ID,
                TOPIC_ID,
                USER_ID,
                TEMPORARY,
                LAT,
                LNG,
                LOCATION_ACCURACY,
                LOCATION_AGE,
                SYNCHRONIZED,
                METADATA)

        /**
         * Returns the talks for one project and one user, newest createdDate first. Temporary rows
         * and rows with deleted = 1 are left out. Under SQL rules a row whose deleted value is
         * NULL also fails the != test, so it is dropped too.
         */
        fun projectQuery(projectId: Long, userId: Long): Query =
                Query.builder().table(TABLE_NAME)
                        .orderBy("$CREATED_DATE DESC")
                        .where("$PROJECT_ID = ? AND $USER_ID = ? AND $TEMPORARY = ? AND ${CommonColumns.DELETED} != ?")
                        .whereArgs(projectId, userId, 0L, 1L)
                        .build()

        /**
         * Finds the non-temporary talk or talks with this client key. Deleted rows are not
         * filtered out here, and no order is set.
         */
        fun clientObjectKeyQuery(clientObjectKey: String): Query =
                Query.builder().table(TABLE_NAME)
                        .where("$CLIENT_OBJECT_KEY = ? AND $TEMPORARY = ?")
                        .whereArgs(clientObjectKey, 0)
                        .build()
    }
}
