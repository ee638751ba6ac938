/*
 * Declares the ReportFields table (its name and columns, including shared common columns) and
 * builds StorIO read queries over it. Each query targets this table and filters rows by report, by
 * form field, or by dirty state. Single-id variants bind their values as arguments, while list
 * variants join the ids into IN clauses written directly into the SQL text. Report matching checks
 * both the local and the external report id columns, so a row matches through either id.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ReportFieldTable {
    companion object: TableCompanion() {
        override val TABLE_NAME = "ReportFields"
        val FIELD_ID = Column("fieldId", "INTEGER NOT NULL")
        val EXTERNAL_REPORT_ID = Column("externalReportId", "INTEGER")
        val REPORT_ID = Column("reportId", "INTEGER")
        val SET_ID = Column("setId", "INTEGER")
        val TEXT = Column("text", "TEXT")
        val DATE = Column("date", "TEXT")
        val TIME = Column("time", "TEXT")
        val MULTI_ANSWERS = Column("multi_answers", "TEXT")
        val METADATA = Column("metadata", "TEXT")
        val CHOSEN_ANSWER = Column("chosen_answer", "INTEGER")
        /**
         * Common columns come first, followed by the table-specific ones.
         */
        override val COLUMNS = listOf(
                CommonColumns.EXTERNAL_ID,
                CommonColumns.DIRTY_AT,
                CommonColumns.ACTIVE,
                CommonColumns.UPDATED_AT,
                FIELD_ID,
                EXTERNAL_REPORT_ID,
                REPORT_ID,
                SET_ID,
                TEXT,
                DATE,
                TIME,
                MULTI_ANSWERS,
                METADATA,
                CHOSEN_ANSWER
        )

        /**
         * A null id is bound as -1 instead. For example, reportQuery(5, null) binds 5 and -1,
         * matching rows whose local report id is 5 or whose external report id is -1.
         */
        fun reportQuery(localReportId: Long?, externalReportId: Long?): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$REPORT_ID = ? OR $EXTERNAL_REPORT_ID = ?")
                    .whereArgs(localReportId ?: -1L, externalReportId ?: -1L)
                    .build()
        }

        /**
         * The ids are joined with commas into the SQL rather than bound. For example, [1, 2] and
         * [7] produce IN (1,2) and IN (7).
         */
        fun reportQuery(localReportId: List<Long>, externalReportId: List<Long>): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$REPORT_ID IN (${localReportId.joinToString(",")}) OR $EXTERNAL_REPORT_ID IN (${externalReportId.joinToString(",")})")
                    .build()
        }

        /**
         * Unlike reportQuery, this checks only the local report id, and both conditions must hold.
         */
        fun getReportFieldByReportAndFormField(localReportId: Long?, formFieldId: Long?): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$REPORT_ID = ? AND $FIELD_ID = ?")
                    .whereArgs(localReportId ?: -1L, formFieldId ?: -1L)
                    .build()
        }

        fun reportFieldQueryWithFieldId(formFieldIds: List<Long>): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$FIELD_ID IN (${formFieldIds.joinToString(",")})")
                    .build()
        }

        /**
         * The parentheses keep the OR between the two report id lists inside the form-field
         * condition.
         */
        fun reportFieldQueryWithReportIdsAndFieldId(reportIds: List<Long>, externalReportId: List<Long>, formFieldIds: List<Long>): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$FIELD_ID IN (${formFieldIds.joinToString(",")}) AND ($REPORT_ID IN (${reportIds.joinToString(",")}) OR $EXTERNAL_REPORT_ID IN (${externalReportId.joinToString(",")}) )")
                    .build()
        }

        /**
         * A row counts as dirty only when DIRTY_AT is set and greater than zero. The observation
         * ids are matched against the report id columns, with null bound as -1.
         */
        fun dirtyReportQuery(localObservationId: Long?, externalObservationId: Long?): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("(${CommonColumns.DIRTY_AT} IS NOT NULL AND ${CommonColumns.DIRTY_AT} > 0) AND ($REPORT_ID = ? OR $EXTERNAL_REPORT_ID = ?)")
                    .whereArgs(localObservationId ?: -1L, externalObservationId ?: -1L)
                    .build()
        }
    }
}
