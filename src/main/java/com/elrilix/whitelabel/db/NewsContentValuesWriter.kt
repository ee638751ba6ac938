/*
 * Copies a SafetyTopic into ContentValues for the news table and flattens nested data into single
 * columns. Only the first image URL and first video URL are kept, the client becomes its id, and
 * the projects become a list of ids. The cursor stands for an existing row, and a null cursor is
 * treated as a new row, which decides whether VIEWED is written.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.SafetyTopic

object NewsContentValuesWriter : (
        ContentValues,
        NewsTable.Companion,
        SafetyTopic,
        Cursor?
) -> Unit {
    override fun invoke(
        contentValues: ContentValues,
        table: NewsTable.Companion,
        model: SafetyTopic,
        cursor: Cursor?
    ) {
        contentValues.put(table.TITLE, model.title)
        contentValues.put(table.DESCRIPTION, model.description)
        // With several images only the first URL is stored; a null or empty list passes null.
        contentValues.put(table.IMAGE_URL, model.images?.firstOrNull()?.url)
        contentValues.put(table.VIDEO_URL, model.videos?.firstOrNull()?.url)
        contentValues.put(table.START_DATE, model.startDate)
        contentValues.put(table.END_DATE, model.endDate)
        contentValues.put(table.CLIENT_ID, model.client?.id)
        contentValues.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
        contentValues.put(table.IMMEDIATE, model.immediate)
        contentValues.put(table.IS_DELETED, model.isDeleted)
        contentValues.put(table.PROJECT_IDS, model.projects?.map { it.id })
        // The viewed flag is only written for new rows, immediate topics or once it has been set
        if (model.immediate == true || model.viewed || cursor == null) {
            // On an update VIEWED is left out of the values unless the condition holds, so a false
            // in the model does not clear a stored flag.
            contentValues.put(table.VIEWED, model.viewed)
        }
    }
}
