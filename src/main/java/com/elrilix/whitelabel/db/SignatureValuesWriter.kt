/*
 * Writes a Signature's owner, image, name, company, deleted flag and metadata into ContentValues
 * under SignatureTable's columns.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.Signature

internal object SignatureValuesWriter : (ContentValues, SignatureTable.Companion, Signature, Cursor?) -> Unit {
  override fun invoke(contentValues: ContentValues, table: SignatureTable.Companion, model: Signature, cursor: Cursor?) {
    contentValues.put(table.OWNER_ID, model.ownerId)
    contentValues.put(table.EXTERNAL_IMAGE_ID, model.externalImageId)
    // The enum is stored as its dbValue string, which SignatureCursorReader maps back with
    // fromDbValue.
    contentValues.put(table.OWNER_TYPE, model.ownerType.dbValue)
    contentValues.put(table.NAME, model.name)
    contentValues.put(table.COMPANY_NAME, model.companyName)
    contentValues.put(table.IS_DELETED, model.isDeleted)
    // The metadata map is saved as JSON through putJson.
    contentValues.putJson(table.METADATA, model.metadata)
  }
}
