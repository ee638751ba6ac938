/*
 * Lesson version of BaseRootSyncValidator. The base class receives the LESSON type and three
 * hooks: find a lesson by local or server id through IDBScanHelper, write it back, and pass items
 * to SyncManager.postSynchronizations.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the sync status of lesson roots and sends their status to the server.
 */
class LessonSyncValidator(
        rootSyncValidator: RootSyncValidator,
        private val dbScanHelper: IDBScanHelper,
        private val syncManager: SyncManager
) : BaseRootSyncValidator<Lesson>(rootSyncValidator) {

    override val synchronizationType: SynchronizationType = SynchronizationType.LESSON

    /**
     * Passes the whole list in one call, as it is.
     */
    override fun postRootToServer(items: List<Synchronization>) {
        syncManager.postSynchronizations(items)
    }

    /**
     * Null when neither id finds a lesson.
     */
    override fun getRoot(localId: Long?, externalId: Long?): Lesson? = dbScanHelper.getLesson(localId, externalId)

    override fun putDbRoot(item: Lesson) {
        dbScanHelper.putLesson(item)
    }
}
