/*
 * Declares the Issues table and its two reads: the open issues in creation order, and the issues
 * of one answer.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class IssueTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Issues"

        // external id of the answer the issue was raised on
        val ANSWER_ID = Column("answerId", "INTEGER NOT NULL")
        val CREATED_AT = Column("createdAt", "INTEGER NOT NULL")
        /**
         * NULL means the issue is still open, and UNRESOLVED_QUERY selects on exactly that.
         */
        val RESOLVED_AT = Column("resolvedAt", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.UPDATED_AT,
            ANSWER_ID,
            CREATED_AT,
            RESOLVED_AT
        )

        /**
         * Issues not resolved yet, oldest first.
         */
        val UNRESOLVED_QUERY: Query
            get() = Query.builder()
                .table(TABLE_NAME)
                .where("$RESOLVED_AT IS NULL")
                .orderBy("$CREATED_AT ASC")
                .build()

        /**
         * Returns every issue raised on the answer with this external id, resolved or not, with no
         * set order.
         */
        fun answerQuery(answerId: Long): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$ANSWER_ID = ?")
            .whereArgs(answerId)
            .build()
    }
}
