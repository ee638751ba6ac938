/*
 * A graph item that is also a stored dirty-state row. _id and dirtyAt serve the row in
 * SynchronizationTable, while localId and externalId point at the record the item stands for. The
 * secondary constructor maps a record's _id, id and dirtyAt to localId, externalId and dirtyAt,
 * maps the owner triple to ownerType, ownerId and exOwnerId, and leaves _id null.
 */
package com.elrilix.whitelabel.synchelper.model

import com.elrilix.whitelabel.model.DirtyStateDbModel

/**
 * One item of the sync graph: a local record identified by its type and its local and server ids,
 * with the owner it hangs under. Root items are also stored in SynchronizationTable, where dirtyAt
 * marks a status still to be sent to the server.
 */
data class Synchronization(
        override var _id: Long? = null,
        val type: SynchronizationType,
        val localId: Long?,
        var externalId: Long?,
        val ownerType: SynchronizationType?,
        val ownerId: Long?,
        var exOwnerId: Long?,
        var name: String?,
        var dataSynchronizedWithServer: Boolean = false,
        val time: Long = System.currentTimeMillis(),
        override var dirtyAt: Long? = null,
        var hasUnSynchronizedLeafs: Boolean = false
) : DirtyStateDbModel {

    /**
     * Builds the item for a local record. The related data is the record's owner; the item takes
     * the record's ids and its dirty state.
     */
    constructor(
            data: DirtyStateDbModel,
            type: SynchronizationType,
            relatedDataType: SynchronizationType?,
            relatedDataLocalId: Long?,
            relatedDataServerId: Long?,
            title: String? = null,
            createdAt: Long = System.currentTimeMillis()
    ) : this(
            type = type,
            localId = data._id,
            externalId = data.id,
            ownerType = relatedDataType,
            ownerId = relatedDataLocalId,
            exOwnerId = relatedDataServerId,
            name = title,
            time = createdAt,
            dirtyAt = data.dirtyAt
    )

    /**
     * Not stored: the server id of the record is kept in externalId.
     */
    override var id: Long? = null

    /**
     * Any non-null dirtyAt counts, zero included.
     */
    fun isDirty(): Boolean = dirtyAt != null

    /**
     * Leaves out name, time and hasUnSynchronizedLeafs. Data class equality still covers every
     * constructor field, time included, so two items for one record built at different moments are
     * not equal. The body property id is not part of that equality.
     */
    fun toShortString(): String =
            "$type _id: $_id localId: $localId externalId: $externalId owner: $ownerType $ownerId/$exOwnerId dirtyAt: $dirtyAt synchronized: $dataSynchronizedWithServer"
}
