/*
 * Writes a CabinetFile's title, cabinet, project id and nested file fields into ContentValues
 * under FileTable's column names, the same columns FileReader reads back.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.CabinetFile

internal object FileValuesWriter : Putter<CabinetFile, FileTable.Companion> {
  override fun invoke(
      values: ContentValues,
      table: FileTable.Companion,
      model: CabinetFile,
      cursor: Cursor?
  ) = with(table) {
    values.put(TITLE, model.title)
    values.put(FILE_ID, model.file.id)
    values.put(CABINET_ID, model.cabinetId)
    // With no project, null is stored, which FileReader turns back into a null project.
    values.put(PROJECT_ID, model.project?.id)
    values.put(FILE_URL, model.file.url)
    values.put(LAT, model.file.lat)
    values.put(LNG, model.file.lng)
  }
}
