/*
 * Copies a Project's fields into ContentValues under the ProjectTable column names, for the same
 * columns ProjectCursorReader reads back.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.Project

internal object ProjectValuesWriter : (ContentValues, ProjectTable.Companion, Project, Cursor?) -> Unit {
  override fun invoke(contentValues: ContentValues, table: ProjectTable.Companion, model: Project, cursor: Cursor?) {
    // Name is put unconditionally, unlike every field below.
    contentValues.put(table.NAME, model.name)
    // Each field from here on is put only when non-null, so a null leaves its key out, and in an
    // update the columns whose keys are absent keep their stored values instead of being
    // overwritten.
    model.updatedAt?.let { contentValues.put(CommonColumns.UPDATED_AT, it) }
    model.appProjectUpdatedAt?.let { contentValues.put(table.APP_PROJECT_UPDATED_AT, it) }
    model.userIds?.let { contentValues.put(table.USER_IDS, it) }
    model.categoryIds?.let { contentValues.put(table.CATEGORY_IDS, it) }
    model.mobileFormIds?.let { contentValues.put(table.FORM_IDS, it) }
    model.toolboxTopicIds?.let { contentValues.put(table.TOOLBOX_TOPIC_IDS, it) }
    model.number?.let { contentValues.put(table.NUMBER, it) }
    model.clientName?.let { contentValues.put(table.CLIENT_NAME, it) }
    model.address?.let { contentValues.put(table.ADDRESS, it) }
    model.city?.let { contentValues.put(table.CITY, it) }
    model.zipCode?.let { contentValues.put(table.ZIP_CODE, it) }
    model.state?.let { contentValues.put(table.STATE, it) }
    model.clientObjectKey?.let { contentValues.put(table.CLIENT_OBJECT_KEY, it) }
  }
}
