/*
 * Writes the text content of a ToolboxTopic (name, summary, importance, consider, discussion and
 * client object key) into ContentValues, matching the columns that ToolboxTopicCursorMapper reads
 * back as strings.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.ToolboxTopic

internal object ToolboxTopicContentValuesMapper : (ContentValues, ToolboxTopicTable.Companion, ToolboxTopic, Cursor?) -> Unit {
	override fun invoke(values: ContentValues, table: ToolboxTopicTable.Companion, model: ToolboxTopic, cursor: Cursor?) {
		values.put(table.NAME, model.name)
		values.put(table.SUMMARY,model.summary)
		values.put(table.IMPORTANCE, model.importance)
		values.put(table.CONSIDER, model.consider)
		values.put(table.DISCUSSION, model.discussion)
		values.put(table.CLIENT_OBJECT_KEY,model.clientObjectKey)

	}
}
