/*
 * Observation version of BaseRootSyncValidator. The base class receives the OBSERVATION type and
 * three hooks: find an observation by local or server id through IDBScanHelper, write it back, and
 * pass items to SyncManager.postSynchronizations.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the sync status of observation roots and sends their status to the server.
 */
class ObservationSyncValidator(
        rootSyncValidator: RootSyncValidator,
        private val dbScanHelper: IDBScanHelper,
        private val syncManager: SyncManager
) : BaseRootSyncValidator<Observation>(rootSyncValidator) {

    override val synchronizationType: SynchronizationType = SynchronizationType.OBSERVATION

    /**
     * Passes the whole list in one call, as it is.
     */
    override fun postRootToServer(items: List<Synchronization>) {
        syncManager.postSynchronizations(items)
    }

    /**
     * Null when neither id finds an observation.
     */
    override fun getRoot(localId: Long?, externalId: Long?): Observation? = dbScanHelper.getObservation(localId, externalId)

    override fun putDbRoot(item: Observation) {
        dbScanHelper.putObservation(item)
    }
}
