/*
 * Builds a Signature from the current Cursor row, reversing what SignatureValuesWriter stores.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.google.gson.reflect.TypeToken

internal object SignatureCursorReader : (SignatureTable.Companion, Cursor, Long?) -> Signature {
  override fun invoke(table: SignatureTable.Companion, cursor: Cursor, id: Long?) = Signature(
      id = cursor.externalId(),
      dirtyAt = cursor.dirty(),
      name = cursor.stringOrNull(table.NAME),
      companyName = cursor.stringOrNull(table.COMPANY_NAME),
      ownerId = cursor.long(table.OWNER_ID),
      ownerType = SignatureOwnerType.fromDbValue(cursor.string(table.OWNER_TYPE)),
      externalImageId = cursor.longOrNull(table.EXTERNAL_IMAGE_ID),
      isDeleted = cursor.booleanOrNull(table.IS_DELETED),
      metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, object : TypeToken<Map<String, MetaInfo>>() {}.type)
          ?: mutableMapOf(),
      _id = id
  )
}
