/*
 * Declares the ReportField2MultiAnswers table through TableCompanion, together with the queries
 * that find the links of one or more report fields. A link matches on either the local report
 * field id or the server one, because the writer may have stored only one of them. The live-only
 * lookup filters on the common DELETED column and counts a null there as not deleted.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Links a report field (by local and external id) to each option chosen in it.
 */
class ReportField2MultiAnswerTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "ReportField2MultiAnswers"

        val MULTI_ANSWER_ID = Column("multiAnswerId", "INTEGER")
        val LOCAL_REPORT_FIELD_ID = Column("localReportFieldId", "INTEGER")
        val REPORT_FIELD_ID = Column("reportFieldId", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            MULTI_ANSWER_ID,
            LOCAL_REPORT_FIELD_ID,
            REPORT_FIELD_ID,
            CommonColumns.DELETED
        )

        /**
         * Links of the report field, deleted ones included. A null id is bound as -1.
         */
        fun reportFieldQuery(localReportFieldId: Long?, reportFieldId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$LOCAL_REPORT_FIELD_ID = ? OR $REPORT_FIELD_ID = ?")
            .whereArgs(localReportFieldId ?: -1L, reportFieldId ?: -1L)
            .build()

        /**
         * Batch form of the single-field query. The ids are joined into the SQL text rather than
         * bound. For local ids [3, 7] the first part reads localReportFieldId IN (3,7). A row
         * listed in either list matches, deleted rows included.
         */
        fun reportFieldQuery(localReportFieldIds: List<Long>, reportFieldIds: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$LOCAL_REPORT_FIELD_ID IN (${localReportFieldIds.joinToString(",")}) OR $REPORT_FIELD_ID IN (${reportFieldIds.joinToString(",")})")
            .build()

        /**
         * Live links of the report fields with the given local ids.
         */
        fun reportFieldIgnoreDeletedQuery(localReportFieldIds: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$LOCAL_REPORT_FIELD_ID IN (${localReportFieldIds.joinToString(",")}) AND (${CommonColumns.DELETED} IS NULL OR ${CommonColumns.DELETED} = ?)")
            .whereArgs(0)
            .build()
    }
}
