/*
 * Shared contract of the validator and its queueing facade, so callers can use either one behind
 * the same type.
 */
package com.elrilix.whitelabel.synchelper.validator

import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.SyncManager

/**
 * Validates the synchronization status of root items. Implemented by RootSyncValidator and by
 * RootSyncValidatorFacade, which queues the calls for it.
 */
interface IRootSyncValidator {

    fun setSyncManager(input: SyncManager)

    fun stop()

    fun restart()

    /**
     * Both calls take a whole root item, not ids.
     */
    fun validateParentStatus(parent: Synchronization)

    fun removeParent(parent: Synchronization)
}
