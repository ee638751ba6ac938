/*
 * Wraps one Synchronization record for a list row, copying its name (empty if null), type and
 * synced flag at construction.
 */
package com.elrilix.whitelabel.viewmodel.offline_sync

import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType

/**
 * One row of the sync manager list: an item still to be sent (or just sent, syncStatus true).
 * Two rows are equal when they stand for the same item (type and local id), whatever their
 * state, so OfflineSyncViewModel can tell kept, gone and new rows apart.
 */
class SyncIssueRowViewModel(val data: Synchronization) {

    val syncItem: Synchronization
        get() = data

    val title: String = data.name ?: ""

    val type: SynchronizationType = data.type

    var syncStatus: Boolean = data.dataSynchronizedWithServer

    override fun equals(other: Any?): Boolean =
            other is SyncIssueRowViewModel && other.type == type && other.data.localId == data.localId

    /**
     * Uses the same type and localId that equals compares, so equal rows hash alike. Two rows of
     * one type with null localIds count as equal, and a null localId hashes as 0.
     */
    override fun hashCode(): Int = 31 * type.hashCode() + (data.localId?.hashCode() ?: 0)
}
