/*
 * Rebuilds a ToolboxTopic from the current cursor row. Common columns come from the shared cursor
 * helpers and content columns are read as strings, with only the client object key allowed to be
 * null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.ToolboxTopic

internal object ToolboxTopicCursorMapper : (ToolboxTopicTable.Companion, Cursor, Long?) -> ToolboxTopic {
	override fun invoke(table: ToolboxTopicTable.Companion, input: Cursor, id: Long?): ToolboxTopic {
		return ToolboxTopic(
			_id = id,
			id = input.externalId()!!,
			isActive = input.active(),
			updatedAt = input.updatedAt(),
			isDeleted = input.deleted(),
			name = input.string(table.NAME),
			summary = input.string(table.SUMMARY),
			importance = input.string(table.IMPORTANCE),
			consider = input.string(table.CONSIDER),
			discussion = input.string(table.DISCUSSION),
			clientObjectKey = input.stringOrNull(table.CLIENT_OBJECT_KEY)
		)
	}
}
