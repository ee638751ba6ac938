/*
 * Builds a Lesson from the current cursor row and turns nullable columns into the defaults the
 * model expects. Type and category go through fromDbValue, which receives null when the column is
 * NULL. updatedAt comes from the common column, while createdAt is read from the INTEGER
 * CREATED_DATE column through iso8601.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanSafe
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.intOrNull
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.model.MetaInfo

/**
 * A null SYNCHRONIZED or ACTIVE column reads as true, as for observations and talks; missing
 * metadata becomes an empty map.
 */
internal object LessonCursorReader : (LessonTable.Companion, Cursor, Long?) -> Lesson {
    /**
     * Defaults when a column is NULL: priority becomes 0, description and clientObjectKey become
     * empty text, and title and the location values stay null. The isNull test runs before
     * booleanSafe and active(), so a NULL synchronised or active flag yields true whatever those
     * helpers would return.
     */
    override fun invoke(table: LessonTable.Companion, cursor: Cursor, id: Long?) = Lesson(
        _id = id,
        id = cursor.externalId(),
        updatedAt = cursor.updatedAt(),
        dirtyAt = cursor.dirty(),
        temporary = cursor.booleanSafe(table.TEMPORARY),
        synchronised = cursor.isNull(table.SYNCHRONIZED) || cursor.booleanSafe(table.SYNCHRONIZED),
        type = LessonType.fromDbValue(cursor.stringOrNull(table.TYPE)),
        category = LessonCategory.fromDbValue(cursor.stringOrNull(table.CATEGORY)),
        priority = cursor.intOrNull(table.PRIORITY) ?: 0,
        description = cursor.stringOrNull(table.DESCRIPTION) ?: "",
        isDeleted = cursor.deleted(),
        locked = cursor.booleanSafe(table.LOCKED),
        lat = cursor.doubleOrNull(table.LAT),
        lng = cursor.doubleOrNull(table.LNG),
        locationRadius = cursor.doubleOrNull(table.LOCATION_ACCURACY),
        locationAge = cursor.doubleOrNull(table.LOCATION_AGE),
        clientObjectKey = cursor.stringOrNull(table.CLIENT_OBJECT_KEY) ?: "",
        title = cursor.stringOrNull(table.TITLE),
        createdAt = cursor.iso8601(table.CREATED_DATE),
        active = cursor.isNull(CommonColumns.ACTIVE) || cursor.active(),
        metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, genericType<Map<String, MetaInfo>>())
            ?: mutableMapOf()
    )
}
