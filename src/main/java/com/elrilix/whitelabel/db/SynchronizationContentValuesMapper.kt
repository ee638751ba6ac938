/*
 * Copies a Synchronization model into ContentValues for the synchronization table, one key per
 * column, so that the result can be passed to an insert or an update.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.synchelper.model.Synchronization

internal object SynchronizationContentValuesMapper : (ContentValues, SynchronizationTable.Companion, Synchronization, Cursor?) -> Unit {

	override fun invoke(values: ContentValues, table: SynchronizationTable.Companion, model: Synchronization, cursor: Cursor?) {
		// Enum-like fields are stored through their dbValue, so a null type or owner type is
		// written as null.
		values.put(table.TYPE, model.type?.dbValue)
		values.put(table.LOCAL_ID, model.localId)
		values.put(CommonColumns.EXTERNAL_ID, model.externalId)
		values.put(table.OWNER_TYPE, model.ownerType?.dbValue)
		values.put(table.OWNER_ID, model.ownerId)
		values.put(table.EXTERNAL_OWNER_ID, model.exOwnerId)
		values.put(table.NAME, model.name)
		// The boolean sync flag is stored as 1 or 0.
		values.put(table.STATUS, if (model.dataSynchronizedWithServer) 1L else 0L)
		values.put(table.SYNCH_TIME, model.time)
	}
}
