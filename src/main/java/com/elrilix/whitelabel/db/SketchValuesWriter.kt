/*
 * Fills the ContentValues for a Sketches row from a Sketch. Every column is written on each call,
 * and the cursor is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Sketch

/**
 * Writes a Sketch like SignatureValuesWriter writes a Signature. A null deleted flag is stored as
 * false, so the IgnoreDeleted queries still find the row.
 */
internal object SketchValuesWriter : (ContentValues, SketchTable.Companion, Sketch, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: SketchTable.Companion, model: Sketch, cursor: Cursor?) {
        values.put(table.OWNER_ID, model.ownerId)
        values.put(table.EXTERNAL_IMAGE_ID, model.externalImageId)
        // The owner type goes in as its dbValue text, the same form that ownerQuery binds and that
        // fromDbValue reads.
        values.put(table.OWNER_TYPE, model.ownerType.dbValue)
        values.put(table.NAME, model.name)
        values.put(table.IS_DELETED, model.isDeleted())
        values.putJson(table.METADATA, model.metadata)
    }
}
