/*
 * Defines the BatchReports table: each row has an external id, a dirty time and the report JSON,
 * with no update-time, active or deleted column.
 */
package com.elrilix.whitelabel.db

/**
 * Batch reports made offline and waiting to be sent; each row holds one OfflineBatchReport.
 */
class BatchReportTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "BatchReports"

        // JSON of the OfflineBatchReportData
        val REPORT = Column("report", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            REPORT
        )
    }
}
