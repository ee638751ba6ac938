/*
 * Report version of BaseRootSyncValidator. The base class receives the REPORT type and three
 * hooks: find a report by local or server id through IDBScanHelper, write it back, and pass items
 * to SyncManager.postSynchronizations.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the sync status of report roots and sends their status to the server.
 */
class ReportSyncValidator(
        rootSyncValidator: RootSyncValidator,
        private val dbScanHelper: IDBScanHelper,
        private val syncManager: SyncManager
) : BaseRootSyncValidator<Report>(rootSyncValidator) {

    override val synchronizationType: SynchronizationType = SynchronizationType.REPORT

    /**
     * Passes the whole list in one call, as it is.
     */
    override fun postRootToServer(items: List<Synchronization>) {
        syncManager.postSynchronizations(items)
    }

    /**
     * Null when neither id finds a report.
     */
    override fun getRoot(localId: Long?, externalId: Long?): Report? = dbScanHelper.getReport(localId, externalId)

    override fun putDbRoot(item: Report) {
        dbScanHelper.putReport(item)
    }
}
