/*
 * Rebuilds a CabinetFile from the current row of a cursor over the file table. It reads the
 * columns FileValuesWriter writes, plus the external id, active, deleted and update-time columns
 * read through shared cursor helpers. The nested File is assembled from its own id, url and
 * coordinate columns.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.validString
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.File
import com.elrilix.whitelabel.model.MinimalProject

internal object FileReader : Reader<CabinetFile, FileTable.Companion> {
  override fun invoke(table: FileTable.Companion, cursor: Cursor, id: Long?): CabinetFile {
    return with(table) {
      // The non-null assertion means every file row must have an external id; a null one throws
      // here.
      val externalId = cursor.externalId()!!
      val active = cursor.active()
      val deleted = cursor.deleted()
      val updatedAt = cursor.updatedAt()
      val cabinetId = cursor.long(CABINET_ID)
      val projectId = cursor.longOrNull(PROJECT_ID)
      // Only the project id is stored, so the project is rebuilt with the fixed name "Project"
      // rather than its real name.
      val project =
        if (projectId != null) MinimalProject(id = projectId, name = "Project") else null
      // TITLE is read twice: validString feeds validTitle, while the raw string goes to title.
      val title = cursor.validString(TITLE)
      val file = File(
          id = cursor.long(FILE_ID),
          url = cursor.string(FILE_URL),
          lat = cursor.doubleOrNull(LAT),
          lng = cursor.doubleOrNull(LNG)
      )

      CabinetFile(
          _id = id,
          id = externalId,
          isActive = active,
          isDeleted = deleted,
          updatedAt = updatedAt,
          cabinetId = cabinetId,
          project = project,
          validTitle = title,
          title = cursor.string(TITLE),
          file = file
      )
    }
  }
}
