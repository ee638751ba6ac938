/*
 * Declares the table that links answers to their assigned internal users, and the queries that
 * find an answer's links. An answer may be known by its local id, its external id or both, so
 * every query matches on either column with OR.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Links an answer (by local and external id) to an internal user it is assigned to.
 */
class InAssignee2AnswerTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "InAssignee2Answers"

        // external id of the answer
        val ANSWER_ID = Column("answerId", "INTEGER")
        /**
         * Local id of the answer. Both it and ANSWER_ID are nullable, so a link can hold either
         * one.
         */
        val LOCAL_ANSWER_ID = Column("localAnswerId", "INTEGER")
        // external id of the internal user
        val ASSIGNEE_ID = Column("assigneeId", "INTEGER NOT NULL")
        // ISO 8601 text
        val CREATED_DATE = Column("createdDate", "TEXT")

        /**
         * InAssignee2AnswerCursorReader reads DIRTY_AT and DELETED back as dirtyAt and isDeleted.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            ANSWER_ID,
            LOCAL_ANSWER_ID,
            ASSIGNEE_ID,
            CREATED_DATE,
            CommonColumns.DELETED
        )

        /**
         * Links of the answer, deleted ones included. A null id is bound as -1.
         */
        fun answerQuery(localAnswerId: Long?, answerId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$LOCAL_ANSWER_ID = ? OR $ANSWER_ID = ?")
            .whereArgs(localAnswerId ?: -1L, answerId ?: -1L)
            .build()

        /**
         * Returns the links of any of the given answers, deleted ones included. Each list is
         * joined into its own IN clause, and a row matches when either list contains its id.
         */
        fun answerQuery(localAnswerIds: List<Long>, answerIds: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$LOCAL_ANSWER_ID IN (${localAnswerIds.joinToString(",")}) OR $ANSWER_ID IN (${answerIds.joinToString(",")})")
            .build()

        /**
         * Like the single-id answerQuery, but it skips deleted links and counts a NULL DELETED as
         * not deleted. Example: for localAnswerId 5 and answerId null, the bound arguments are 5,
         * -1 and 0.
         */
        fun answerNotDeletedQuery(localAnswerId: Long?, answerId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("($LOCAL_ANSWER_ID = ? OR $ANSWER_ID = ?) AND (${CommonColumns.DELETED} IS NULL OR ${CommonColumns.DELETED} = ?)")
            .whereArgs(localAnswerId ?: -1L, answerId ?: -1L, 0)
            .build()
    }
}
