/*
 * Defines the Questions table schema and builds StorIO queries that return questions sorted by
 * sortOrder ascending. Queries filter on the active flag and on category, using either the
 * categoryId column or the whereIdInList condition on customCategoryIds. They skip projects
 * through excludedProjectIds and can add questions by external id. CLEAR_TABLE_DATE_UPDATE is a
 * raw SQL statement for resetting updatedAt.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class QuestionTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Questions"

        val NAME = Column("name", "TEXT NOT NULL")
        val ORDER = Column("sortOrder", "INTEGER NOT NULL")
        val CATEGORY_ID = Column("categoryId", "INTEGER NOT NULL")
        val CUSTOM_CATEGORY_IDS = Column("customCategoryIds", "TEXT")
        val EXCLUDED_PROJECT_IDS = Column("excludedProjectIds", "TEXT")
        val CLIENTAPPQUESTION_CATEGORY = Column("clientAppQuestionCategory", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.UPDATED_AT,
            NAME,
            ORDER,
            CATEGORY_ID,
            CUSTOM_CATEGORY_IDS,
            EXCLUDED_PROJECT_IDS,
            CLIENTAPPQUESTION_CATEGORY
        )

        /**
         * With no WHERE clause, running this statement sets updatedAt to NULL on every row of the
         * table.
         */
        val CLEAR_TABLE_DATE_UPDATE = "UPDATE $TABLE_NAME SET ${CommonColumns.UPDATED_AT} = NULL;"

        /**
         * The outer OR admits rows listed in additionalExternalIds even when they are inactive, in
         * another category or excluded for projectId. The ids are joined into the SQL text, so [3,
         * 7] becomes IN (3,7). Only the two placeholders are bound: 1L for active and categoryId
         * for the categoryId column.
         */
        fun questionsQuery(
            categoryId: Long,
            projectId: Long,
            additionalExternalIds: List<Long>
        ): Query {
            // A NULL excludedProjectIds counts as not excluded; otherwise the whereIdNotInList
            // condition on projectId decides.
            val temp =
                "(${CommonColumns.ACTIVE} = ? AND (${CATEGORY_ID} = ? OR ${whereIdInList(
                    CUSTOM_CATEGORY_IDS, categoryId
                )})" +
                        " AND (${EXCLUDED_PROJECT_IDS} IS NULL OR ${whereIdNotInList(
                            EXCLUDED_PROJECT_IDS, projectId
                        )})) OR ${CommonColumns.EXTERNAL_ID} IN (${additionalExternalIds.joinToString(
                            ","
                        )})"
            return Query.builder()
                .table(TABLE_NAME)
                .where(temp)
                .whereArgs(1L, categoryId)
                .orderBy("${ORDER} ASC")
                .build()
        }

        /**
         * Uses the same filter as questionsQuery without the external-id OR, so only active rows
         * of the category that are not excluded for projectId match.
         */
        fun questionsQueryByCategory(categoryId: Long, projectId: Long): Query {
            val temp =
                "(${CommonColumns.ACTIVE} = ? AND (${CATEGORY_ID} = ? OR ${whereIdInList(
                    CUSTOM_CATEGORY_IDS, categoryId
                )})" +
                        " AND (${EXCLUDED_PROJECT_IDS} IS NULL OR ${whereIdNotInList(
                            EXCLUDED_PROJECT_IDS, projectId
                        )}))"
            return Query.builder()
                .table(TABLE_NAME)
                .where(temp)
                .whereArgs(1L, categoryId)
                .orderBy("${ORDER} ASC")
                .build()
        }

        /**
         * Unlike questionsQuery, a match by external id here also requires active = 1.
         */
        fun questionsQueryByExternalIds(additionalExternalIds: List<Long>): Query {
            val temp =
                "(${CommonColumns.ACTIVE} = ? AND ${CommonColumns.EXTERNAL_ID} IN (${additionalExternalIds.joinToString(
                    ","
                )}))"
            return Query.builder()
                .table(TABLE_NAME)
                .where(temp)
                .whereArgs(1)
                .orderBy("${ORDER} ASC")
                .build()
        }

        /**
         * There is no active filter and no whereArgs, so any row whose external id appears in
         * questions matches regardless of its active state.
         */
        fun questionsQueryByList(questions: List<Long>): Query {
            val temp = "(${CommonColumns.EXTERNAL_ID} IN (${questions.joinToString(
                ","
            )}))"
            return Query.builder()
                .table(TABLE_NAME)
                .where(temp)
                .orderBy("${ORDER} ASC")
                .build()
        }
    }


}
