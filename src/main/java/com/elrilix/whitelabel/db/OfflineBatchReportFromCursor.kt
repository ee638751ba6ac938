/*
 * Builds an OfflineBatchReport from a cursor row. REPORT is the only table column it reads, parsed
 * as JSON into OfflineBatchReportData.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.OfflineBatchReportData

object OfflineBatchReportFromCursor :
    ((BatchReportTable.Companion, Cursor, Long?) -> OfflineBatchReport) {
    /**
     * When jsonOrNull yields null for REPORT, offlineBatchReport is left null.
     */
    override operator fun invoke(
        table: BatchReportTable.Companion, cursor: Cursor, localId: Long?
    ) = OfflineBatchReport(
        _id = localId,
        id= cursor.externalId,
        dirtyAt = cursor.dirty,
        offlineBatchReport = cursor.jsonOrNull<OfflineBatchReportData>(
            table.REPORT,
            OfflineBatchReportDataType().type,
        ),
    )
}
