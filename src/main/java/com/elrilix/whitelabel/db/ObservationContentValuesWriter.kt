/*
 * Flattens an Observation into ContentValues for the observation table. The user, question ids and
 * metadata are written as JSON, and the project is split into separate id and name columns. The
 * remaining fields are copied into their own columns, with defaults filled in for a missing
 * performed date or category list.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Observation

object ObservationContentValuesWriter : (
        ContentValues,
        ObservationTable.Companion,
        Observation,
        Cursor?
) -> Unit {
    override fun invoke(
        contentValues: ContentValues,
        table: ObservationTable.Companion,
        model: Observation,
        cursor: Cursor?
    ) {
        contentValues.putJson(table.USER, model.user)
        contentValues.put(table.PROJECT_ID, model.project.id)
        contentValues.put(table.PROJECT_NAME, model.project.name)
        contentValues.put(table.CREATED_DATE, model.createdAt)
        contentValues.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
        contentValues.put(table.TEMPORARY, model.temporary)
        contentValues.put(table.IS_DELETED, model.deleted)
        contentValues.put(table.SYNCHRONIZED, model.synchronised)
        contentValues.put(table.LAT, model.lat)
        contentValues.put(table.LNG, model.lng)
        contentValues.put(table.LOCATION_ACCURACY, model.locationRadius)
        contentValues.put(table.LOCATION_AGE, model.locationAge)
        // Question ids are only written when present, so a null list leaves a stored QUESTION_IDS
        // value untouched on an update instead of overwriting it.
        if (model.questions != null) {
            contentValues.putJson(table.QUESTION_IDS, model.questions)
        }
        contentValues.putJson(table.METADATA, model.metadata)
        contentValues.put(table.TITLE, model.title)
        // An observation without a performed date stores its creation date in PERFORMED_DATE.
        contentValues.put(table.PERFORMED_DATE, model.performedDate ?: model.createdAt)
        // A null category list is stored as an empty list, so this writer never passes null for
        // CATEGORY_IDS.
        contentValues.put(table.CATEGORY_IDS, model.categories ?: listOf<Long>())
    }
}
