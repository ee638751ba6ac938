/*
 * Describes the Observations SQLite table: its name, its column definitions with their SQL type
 * clauses, and ready-made StorIO queries that read observations. The column constants are
 * interpolated into the query strings, so renaming a column here changes both the schema and the
 * filters. All three queries skip rows whose temporary flag is set or whose deleted flag is 1.
 * They return rows newest by performed date first.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ObservationTable {

    companion object : TableCompanion() {
        override val TABLE_NAME: String = "Observations"
        val USER = Column("user", "TEXT")
        val CREATED_DATE = Column("createdDate", "INTEGER NOT NULL")
        val PROJECT_ID =  Column("projectId", "INTEGER NOT NULL")
        val PROJECT_NAME = Column("projectName", "TEXT NOT NULL")
        val CATEGORY_ID = Column("categoryId", "INTEGER NOT NULL")
        val CATEGORY_NAME = Column("categoryName", "TEXT NOT NULL")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT NOT NULL")
        val TEMPORARY = Column("temporary", "INTEGER NOT NULL")
        val IS_DELETED = Column("deleted", "INTEGER")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        val QUESTION_IDS = Column("questionsIds", "TEXT")
        val SYNCHRONIZED = Column("synchronised", "INTEGER")
        val METADATA = Column("metadata", "TEXT")
        val TITLE = Column("title", "TEXT")
        val PERFORMED_DATE = Column("performedDate", "INTEGER NOT NULL DEFAULT 0")
        val CATEGORY_IDS = Column("categoryIds", "TEXT")

        /**
         * Starts with the shared external id, dirty and updated columns before the table's own
         * fields. CATEGORY_ID and CATEGORY_NAME are declared above but are not part of this list.
         */
        override val COLUMNS: List<Column> = listOf(CommonColumns.EXTERNAL_ID, CommonColumns.DIRTY_AT, CommonColumns.UPDATED_AT, CREATED_DATE, PROJECT_ID,
                PROJECT_NAME, CLIENT_OBJECT_KEY, TEMPORARY, IS_DELETED, LAT, LNG, LOCATION_ACCURACY, LOCATION_AGE,
                QUESTION_IDS, USER, SYNCHRONIZED, METADATA, TITLE, PERFORMED_DATE, CATEGORY_IDS)

        /**
         * Returns the visible observations of one project. IFNULL maps a NULL deleted flag to 0,
         * so rows never marked deleted are kept. Only rows with deleted = 1 are dropped. For
         * example, projectId 5 matches rows with projectId 5, temporary 0 and deleted NULL or 0.
         */
        fun observationsQuery(projectId: Long): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .orderBy(PERFORMED_DATE.toString() + " DESC")
                    .where("$PROJECT_ID = ? AND $TEMPORARY = ? AND IFNULL($IS_DELETED, 0) != ?")
                    .whereArgs(projectId, 0L, 1L)
                    .build()
        }
        
        /**
         * Unlike observationsQuery, this is not limited to one project. It only returns rows that
         * already have an external id, so observations without one are left out.
         */
        fun observationsBatchQuery(): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .orderBy(PERFORMED_DATE.toString() + " DESC")
                    .where("${CommonColumns.EXTERNAL_ID} IS NOT NULL AND $TEMPORARY = ? AND IFNULL($IS_DELETED, 0) != ?")
                    .whereArgs(0, 1)
                    .build()
        }

        /**
         * Narrows the batch query to the given external ids, which are written straight into the
         * SQL text rather than bound as arguments. For example, [3, 7] becomes IN (3,7). A null
         * list throws a NullPointerException at the !! operator. An empty list produces IN (),
         * which SQLite treats as false, so no rows are returned.
         */
        fun observationsBatchQueryInList(observations:List<Long>?): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .orderBy(PERFORMED_DATE.toString() + " DESC")
                    .where("${CommonColumns.EXTERNAL_ID} IS NOT NULL AND $TEMPORARY = ? AND IFNULL($IS_DELETED, 0) != ?" +
                            "AND ${CommonColumns.EXTERNAL_ID} IN (${observations!!.joinToString(",")})")
                    .whereArgs(0, 1)
                    .build()
        }
    }

}
