/*
 * Fills ContentValues for a batch report row. REPORT is the only table column written, the same
 * column OfflineBatchReportFromCursor parses back.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.OfflineBatchReport

/*
    Writes the batch report as JSON into the content values
 */
object OfflineBatchReportToValues :
    ((ContentValues, BatchReportTable.Companion, OfflineBatchReport, Cursor?) -> Unit) {
    /**
     * with(table) lets the REPORT constant be used without the companion prefix.
     */
    override operator fun invoke(
        values: ContentValues,
        table: BatchReportTable.Companion,
        model: OfflineBatchReport,
        cursor: Cursor?
    ) = with(table) {
        values.putJson(
            REPORT,
            model.offlineBatchReport,
        )
    }
}
