/*
 * Builds a Report from one Reports row, column for column against ReportValuesWriter. Flags go
 * through booleanSafe and coordinates through doubleOrNull. The creation time is read as a long
 * and wrapped in ISO8601Date. Metadata is parsed from JSON with an explicit generic type, so the
 * map keeps MetaInfo values.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanSafe
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Report

/**
 * A null IS_VISIBLE, SYNCHRONIZED or IS_NEW column (rows from before these columns existed) reads
 * as true, a null IS_DELETED or REQUIRED_ALERT as false.
 */
internal object ReportCursorReader : (ReportTable.Companion, Cursor, Long?) -> Report {
    override fun invoke(table: ReportTable.Companion, cursor: Cursor, id: Long?) = Report(
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        createdAt = ISO8601Date(cursor.long_(table.CREATED_DATE)),
        updatedAt = cursor.updatedAt(),
        externalFormId = cursor.long_(table.FORM_ID),
        externalProjectId = cursor.long_(table.PROJECT_ID),
        userId = cursor.long_(table.USER_ID),
        clientObjectKey = cursor.string(table.CLIENT_OBJECT_KEY),
        temporary = cursor.booleanSafe(table.TEMPORARY),
        visible = cursor.isNull(table.IS_VISIBLE) || cursor.booleanSafe(table.IS_VISIBLE),
        synchronised = cursor.isNull(table.SYNCHRONIZED) || cursor.booleanSafe(table.SYNCHRONIZED),
        lat = cursor.doubleOrNull(table.LAT),
        lng = cursor.doubleOrNull(table.LNG),
        locationRadius = cursor.doubleOrNull(table.LOCATION_ACCURACY),
        locationAge = cursor.doubleOrNull(table.LOCATION_AGE),
        deleted = cursor.booleanSafe(table.IS_DELETED),
        requiredAlert = cursor.booleanSafe(table.REQUIRED_ALERT),
        isNew = cursor.isNull(table.IS_NEW) || cursor.booleanSafe(table.IS_NEW),
        metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, genericType<Map<String, MetaInfo>>())
            ?: mutableMapOf()
    )
}
