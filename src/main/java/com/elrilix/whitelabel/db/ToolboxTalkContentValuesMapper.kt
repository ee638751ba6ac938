/*
 * Writes a ToolboxTalk into ContentValues for the toolbox talk table, using the columns that
 * ToolboxTalkCursorMapper reads back. The ids stored are the external project, topic and user ids,
 * and the location is kept as latitude, longitude, accuracy and age.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.ToolboxTalk

internal object ToolboxTalkContentValuesMapper : (ContentValues, ToolboxTalkTable.Companion, ToolboxTalk, Cursor?) -> Unit {
	override fun invoke(values: ContentValues, table: ToolboxTalkTable.Companion, model: ToolboxTalk, cursor: Cursor?) {
		values.put(table.CREATED_DATE, model.createdAt)
		values.put(table.START_DATE, model.startDate)
		values.put(table.END_DATE, model.endDate)
		values.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
		values.put(table.PROJECT_ID, model.externalProjectId)
		values.put(table.TOPIC_ID, model.externalTopicId)
		values.put(table.USER_ID, model.externalUserId)
		values.put(table.SYNCHRONIZED, model.synchronised)
		values.put(table.LAT, model.lat)
		values.put(table.LNG, model.lng)
		values.put(table.LOCATION_ACCURACY, model.locationRadius)
		values.put(table.LOCATION_AGE, model.locationAge)
		values.put(table.TEMPORARY, model.temporary)
		// Metadata is serialised to JSON text in a single column, which the cursor mapper parses
		// back into a map.
		values.putJson(table.METADATA, model.metadata)
	}
}
