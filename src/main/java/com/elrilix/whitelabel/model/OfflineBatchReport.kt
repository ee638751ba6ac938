/*
 * Wraps report data with the identity and dirty-time fields that a stored model needs.
 */
package com.elrilix.whitelabel.model

data class OfflineBatchReport(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    val offlineBatchReport: OfflineBatchReportData?
) : DirtyStateDbModel
