/*
 * Fills every Lesson column for one row from the model, as the inverse of what LessonCursorReader
 * reads.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Lesson

/**
 * Writes a Lesson; type and category are stored by their dbValue, the metadata as JSON. The
 * active flag is written here because Lesson is not an ActiveModel.
 */
internal object LessonValuesWriter : (ContentValues, LessonTable.Companion, Lesson, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: LessonTable.Companion, model: Lesson, cursor: Cursor?) {
        values.put(table.TITLE, model.title)
        values.put(table.TYPE, model.type.dbValue)
        values.put(table.CATEGORY, model.category.dbValue)
        values.put(table.PRIORITY, model.priority)
        values.put(table.DESCRIPTION, model.description)
        values.put(table.LOCKED, model.locked)
        values.put(table.TEMPORARY, model.temporary)
        values.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
        // Left out when null, so an update does not clear a stored creation date.
        model.createdAt?.let { values.put(table.CREATED_DATE, it) }
        values.put(table.LAT, model.lat)
        values.put(table.LNG, model.lng)
        values.put(table.LOCATION_ACCURACY, model.locationRadius)
        values.put(table.LOCATION_AGE, model.locationAge)
        // Written as given. A NULL here would read back as true in LessonCursorReader.
        values.put(table.SYNCHRONIZED, model.synchronised)
        // Keyed by the common column rather than a LessonTable field, because LessonTable declares
        // no active column of its own.
        values.put(CommonColumns.ACTIVE, model.active)
        // LessonCursorReader reads this back as Map<String, MetaInfo>.
        values.putJson(table.METADATA, model.metadata)
    }
}
