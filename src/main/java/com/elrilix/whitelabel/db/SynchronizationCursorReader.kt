/*
 * Builds a Synchronization from one Synchronizations row. TYPE and OWNER_TYPE both go through
 * SynchronizationType.fromDbValue, but a null result is an error only for TYPE; a null owner type
 * just stays null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanSafe
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType

/**
 * Reads back what SynchronizationContentValuesMapper wrote; STATUS 1 means synchronized.
 */
internal object SynchronizationCursorReader : (SynchronizationTable.Companion, Cursor, Long?) -> Synchronization {
    /**
     * A TYPE value that does not map throws a RuntimeException quoting the stored text, so that
     * exception leaves this reader. A null SYNCH_TIME reads as 0, and STATUS goes through
     * booleanSafe.
     */
    override fun invoke(table: SynchronizationTable.Companion, cursor: Cursor, id: Long?) = Synchronization(
        _id = id,
        type = SynchronizationType.fromDbValue(cursor.stringOrNull(table.TYPE))
            ?: throw RuntimeException("Invalid synchronization type: ${cursor.stringOrNull(table.TYPE)}"),
        localId = cursor.longOrNull(table.LOCAL_ID),
        externalId = cursor.externalId(),
        ownerType = SynchronizationType.fromDbValue(cursor.stringOrNull(table.OWNER_TYPE)),
        ownerId = cursor.longOrNull(table.OWNER_ID),
        exOwnerId = cursor.longOrNull(table.EXTERNAL_OWNER_ID),
        name = cursor.stringOrNull(table.NAME),
        dataSynchronizedWithServer = cursor.booleanSafe(table.STATUS),
        time = cursor.longOrNull(table.SYNCH_TIME) ?: 0L,
        dirtyAt = cursor.dirty()
    )
}
