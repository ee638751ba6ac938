/*
 * Toolbox talk version of BaseRootSyncValidator. The base class receives the TOOLBOX_TALK type and
 * three hooks: find a talk by local or server id through IDBScanHelper, write it back, and pass
 * items to SyncManager.postSynchronizations.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the sync status of toolbox talk roots and sends their status to the server.
 */
class ToolboxTalkSyncValidator(
        rootSyncValidator: RootSyncValidator,
        private val dbScanHelper: IDBScanHelper,
        private val syncManager: SyncManager
) : BaseRootSyncValidator<ToolboxTalk>(rootSyncValidator) {

    override val synchronizationType: SynchronizationType = SynchronizationType.TOOLBOX_TALK

    /**
     * Passes the whole list in one call, as it is.
     */
    override fun postRootToServer(items: List<Synchronization>) {
        syncManager.postSynchronizations(items)
    }

    /**
     * Null when neither id finds a toolbox talk.
     */
    override fun getRoot(localId: Long?, externalId: Long?): ToolboxTalk? = dbScanHelper.getToolboxTalk(localId, externalId)

    override fun putDbRoot(item: ToolboxTalk) {
        dbScanHelper.putToolboxTalk(item)
    }
}
