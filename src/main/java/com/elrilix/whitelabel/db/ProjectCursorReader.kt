/*
 * Builds a Project from the current Cursor row using the ProjectTable companion's column names,
 * and ProjectValuesWriter writes the same columns in the other direction.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Project

internal object ProjectCursorReader : (ProjectTable.Companion, Cursor, Long?) -> Project {
  override fun invoke(table: ProjectTable.Companion, cursor: Cursor, id: Long?) = Project(
      _id = id,
      id = cursor.externalId()!!,
      name = cursor.string(table.NAME),
      isActive = cursor.active(),
      isDeleted = cursor.deleted(),
      updatedAt = cursor.updatedAt(),
      appProjectUpdatedAt = cursor.longOrNull(table.APP_PROJECT_UPDATED_AT)?.let { ISO8601Date(it) },
      userIds = cursor.longList(table.USER_IDS),
      categoryIds = cursor.longList(table.CATEGORY_IDS),
      mobileFormIds = cursor.longList(table.FORM_IDS),
      toolboxTopicIds = cursor.longList(table.TOOLBOX_TOPIC_IDS),
      number = cursor.stringOrNull(table.NUMBER),
      clientName = cursor.stringOrNull(table.CLIENT_NAME),
      address = cursor.stringOrNull(table.ADDRESS),
      city = cursor.stringOrNull(table.CITY),
      zipCode = cursor.stringOrNull(table.ZIP_CODE),
      state = cursor.stringOrNull(table.STATE),
      clientObjectKey = cursor.stringOrNull(table.CLIENT_OBJECT_KEY)
  )
}
