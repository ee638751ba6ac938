/*
 * Answer version of BaseRootSyncValidator. It loads an answer by local or server id and wraps it,
 * so the base class reads and writes the current user's flag as if it were the root's own. The
 * answer inside the wrapper is what gets saved back, and finished items go to
 * SyncManager.postSynchronizations.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the sync status of answer roots. Answers keep their sync state per user, so they are
 * validated through AnswerSyncWrapper.
 */
class AnswerSyncValidator(
        rootSyncValidator: RootSyncValidator,
        private val dbScanHelper: IDBScanHelper,
        private val syncManager: SyncManager
) : BaseRootSyncValidator<AnswerSyncWrapper>(rootSyncValidator) {

    override val synchronizationType: SynchronizationType = SynchronizationType.ANSWER

    override fun postRootToServer(items: List<Synchronization>) {
        syncManager.postSynchronizations(items)
    }

    /**
     * A missing answer gives null rather than a wrapper, and each call wraps a newly loaded
     * answer.
     */
    override fun getRoot(localId: Long?, externalId: Long?): AnswerSyncWrapper? =
            dbScanHelper.getAnswer(localId, externalId)?.let { AnswerSyncWrapper(it) }

    /**
     * Saves the inner answer, including any synchFlags list the wrapper's setter has replaced.
     */
    override fun putDbRoot(item: AnswerSyncWrapper) {
        dbScanHelper.putAnswer(item.answer)
    }
}
