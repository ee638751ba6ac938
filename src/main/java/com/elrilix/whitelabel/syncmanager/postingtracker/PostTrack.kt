/*
 * A data class whose equality and ordering both use only tableName and localId, so lastSyncTime
 * can change without moving a track within a sorted set.
 */
package com.elrilix.whitelabel.syncmanager.postingtracker

import java.util.concurrent.TimeUnit

/**
 * One row of a table that is being posted. Tracks are ordered and matched by table name and local
 * id, as the sorted set in PostingTracker requires. A post counts as active until
 * ACTIVE_POSTING_TIMEOUT has passed since lastSyncTime, so a post that never reports its end does
 * not block the row for good.
 */
data class PostTrack(val tableName: String, val localId: Long) : Comparable<PostTrack> {

    var lastSyncTime: Long = System.currentTimeMillis()

    /**
     * With the five minute timeout, a track last synced 299 seconds ago is active and one synced
     * exactly 300 seconds ago is not.
     */
    val isActivePosting: Boolean
        get() = System.currentTimeMillis() - lastSyncTime < ACTIVE_POSTING_TIMEOUT

    override fun compareTo(other: PostTrack): Int =
            compareValuesBy(this, other, { it.tableName }, { it.localId })

    companion object {
        val ACTIVE_POSTING_TIMEOUT = TimeUnit.MINUTES.toMillis(5)
    }
}
