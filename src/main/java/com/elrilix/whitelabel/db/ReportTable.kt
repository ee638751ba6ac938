/*
 * Declares the Reports table: each column with its SQL type, the full column list for
 * TableCompanion, and a paged query for the report list. The form, project and user are kept as
 * server ids. The flag columns are nullable INTEGERs, and the reader gives a null in each of them
 * a default. The page query follows StorIO's limit(offset, quantity), so a limit of 20 with an
 * offset of 40 returns the third page of 20. A null IS_DELETED counts as not deleted.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ReportTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Reports"

        /**
         * Read back as a long and wrapped in ISO8601Date, and used as the sort key for the
         * newest-first page.
         */
        val CREATED_DATE = Column("createdDate", "INTEGER NOT NULL")
        val FORM_ID = Column("formId", "INTEGER NOT NULL")
        val PROJECT_ID = Column("projectId", "INTEGER NOT NULL")
        val USER_ID = Column("userId", "INTEGER")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT NOT NULL")
        val TEMPORARY = Column("temporary", "INTEGER NOT NULL")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        /**
         * IS_VISIBLE, SYNCHRONIZED and IS_NEW have no NOT NULL constraint, so rows may hold null
         * there. ReportCursorReader reads such a null as true.
         */
        val IS_VISIBLE = Column("is_visible", "INTEGER")
        val SYNCHRONIZED = Column("synchronised", "INTEGER")
        val METADATA = Column("metadata", "TEXT")
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val REQUIRED_ALERT = Column("requiredAlert", "INTEGER")
        val IS_NEW = Column("isNew", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.UPDATED_AT,
            CREATED_DATE,
            FORM_ID,
            PROJECT_ID,
            USER_ID,
            CLIENT_OBJECT_KEY,
            TEMPORARY,
            LAT,
            LNG,
            LOCATION_ACCURACY,
            LOCATION_AGE,
            IS_VISIBLE,
            SYNCHRONIZED,
            METADATA,
            IS_DELETED,
            REQUIRED_ALERT,
            IS_NEW
        )

        /**
         * One page of the project's saved (not temporary) reports that are not deleted, newest
         * first.
         */
        fun reportsQueryNotTemporaryWithOffset(projectId: Long, limit: Int, offset: Int): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$PROJECT_ID = ? AND $TEMPORARY = ? AND ($IS_DELETED IS NULL OR $IS_DELETED != ?)")
            .whereArgs(projectId, 0, 1)
            .orderBy("$CREATED_DATE DESC")
            .limit(offset, limit)
            .build()
    }
}
