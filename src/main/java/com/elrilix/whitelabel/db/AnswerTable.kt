/*
 * Describes the SQLite table of answers to questions: the column for each stored field and the
 * StorIO queries that select answers by observation, question or local id. Column objects print as
 * their SQL names, so the queries splice them straight into the where text. Single ids go in as
 * bound arguments, while id lists are joined into the SQL as literal numbers.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class AnswerTable {
    /**
     * The companion is the table's descriptor. TABLE_NAME and COLUMNS override TableCompanion's,
     * and the query builders sit beside them, called as AnswerTable.observationQuery(...).
     */
    companion object : TableCompanion() {
        override val TABLE_NAME = "Answers"

        val USER = Column("user", "INTEGER")
        /**
         * ANSWER, QUESTION_ID and CLIENT_OBJECT_KEY are NOT NULL, so SQLite rejects a row stored
         * without any of them.
         */
        val ANSWER = Column("answer", "TEXT NOT NULL")
        /**
         * An answer names its observation twice: OBSERVATION_ID is matched against the local id
         * and EXTERNAL_OBSERVATION_ID against the server id, and the observation queries accept
         * either.
         */
        val OBSERVATION_ID = Column("observationId", "INTEGER")
        val EXTERNAL_OBSERVATION_ID = Column("externalObservationId", "INTEGER")
        val SEVERITY = Column("severity", "INTEGER")
        val QUESTION_ID = Column("questionId", "INTEGER NOT NULL")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT NOT NULL")
        val REFERENCE = Column("reference", "TEXT")
        val ASSIGNED_TO = Column("assignedTo", "TEXT")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        // JSON lists
        val INTERNAL_ASSIGNEES = Column("internalAssignees", "TEXT")
        val EXTERNAL_ASSIGNEES = Column("externalAssignees", "TEXT")
        val METADATA = Column("metadata", "TEXT")
        val SYNCHRONIZED = Column("synchronised", "TEXT")
        val SET_ID = Column("setId", "INTEGER")
        val LAST_ANSWER_CHANGED = Column("lastAnswerChanged", "INTEGER")
        val CATEGORY_ID = Column("categoryId", "INTEGER")

        /**
         * _ID is not in this list. The three common columns come first, then the answer's own.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.UPDATED_AT,
            USER,
            ANSWER,
            OBSERVATION_ID,
            EXTERNAL_OBSERVATION_ID,
            SEVERITY,
            QUESTION_ID,
            CLIENT_OBJECT_KEY,
            REFERENCE,
            ASSIGNED_TO,
            LAT,
            LNG,
            LOCATION_ACCURACY,
            LOCATION_AGE,
            INTERNAL_ASSIGNEES,
            EXTERNAL_ASSIGNEES,
            METADATA,
            SYNCHRONIZED,
            SET_ID,
            LAST_ANSWER_CHANGED,
            CATEGORY_ID
        )

        /**
         * Answers of one observation, matched by its local or its external id. A null id is bound
         * as -1, so it matches no row.
         */
        fun observationQuery(localObservationId: Long?, observationId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OBSERVATION_ID = ? OR $EXTERNAL_OBSERVATION_ID = ?")
            .whereArgs(localObservationId ?: -1L, observationId ?: -1L)
            .build()

        /**
         * List form of observationQuery with nothing bound, because the ids are written into the
         * SQL. For example, [3, 5] and [42] give "observationId IN (3,5) OR externalObservationId
         * IN (42)". An empty list yields IN (), which SQLite accepts and which matches nothing, so
         * only the other list then selects rows.
         */
        fun observationQuery(localObservationIds: List<Long>, observationIds: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OBSERVATION_ID IN (${localObservationIds.joinToString(",")}) OR $EXTERNAL_OBSERVATION_ID IN (${observationIds.joinToString(",")})")
            .build()

        /**
         * One answer per category of the observation, at most limit rows.
         */
        fun observationQueryUniqueCategories(localObsId: Long?, observationId: Long?, limit: Int): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OBSERVATION_ID = ? OR $EXTERNAL_OBSERVATION_ID = ?")
            .whereArgs(localObsId ?: -1L, observationId ?: -1L)
            .groupBy(CATEGORY_ID.name)
            .limit(limit)
            .build()

        /**
         * The answer with the local id, or the one answering the question in the same observation,
         * set and category.
         */
        fun query(answerId: Long?, questionId: Long?, observationId: Long?, setId: Long?, categoryId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns._ID} = ? OR ($QUESTION_ID = ? AND $OBSERVATION_ID = ? AND $SET_ID = ? AND $CATEGORY_ID = ?)")
            .whereArgs(answerId ?: -1L, questionId ?: -1L, observationId ?: -1L, setId ?: -1L, categoryId ?: -1L)
            .build()

        /**
         * Answers of the observation with the given external id.
         */
        fun extObservationQuery(observationId: Long): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$EXTERNAL_OBSERVATION_ID = ?")
            .whereArgs(observationId)
            .build()

        /**
         * Answers of the observations with the given external ids.
         */
        fun observationListQuery(observationIds: List<Long>?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$EXTERNAL_OBSERVATION_ID IN (${observationIds.orEmpty().joinToString(",")})")
            .build()
    }
}
