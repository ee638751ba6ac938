/*
 * Rebuilds a CorrectiveAction from the current row of a cursor over the corrective action table.
 * Plain columns go through cursor extension helpers, while the external contact and the author are
 * kept as JSON text and parsed with Gson into their model classes. Nullable columns map to null
 * fields, except metadata, which falls back to an empty mutable map.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.Gson

internal object CorrectiveActionReader : Reader<CorrectiveAction, CorrectiveActionTable.Companion> {
  override fun invoke(
      table: CorrectiveActionTable.Companion,
      cursor: Cursor,
      id: Long?
  ): CorrectiveAction = with(table) {
    val extId = cursor.externalId()
    val dirty = cursor.dirty()
    val isVisible = cursor.booleanOrNull(IS_VISIBLE)
    // Checking isNull first means Gson is only handed text from a present column; a null column
    // gives a null contact, and the author below follows the same rule.
    val externalContact = if (cursor.isNull(EXTERNAL_CONTACT)) {
      null
    } else Gson().fromJson(cursor.string(EXTERNAL_CONTACT), ExternalContact::class.java)
    val user = if (cursor.isNull(USER)) null else Gson().fromJson(cursor.string(USER), Author::class.java)
    val answerId = cursor.long(ANSWER_ID)
    val externalAnswerId = cursor.longOrNull(EXTERNAL_ANSWER_ID)
    val deleted = cursor.deleted()
    // Timestamps are stored as longs and wrapped in ISO8601Date only when present, so a null
    // column gives a null date.
    val updatedAt = cursor.longOrNull(UPDATED_AT)?.let { ISO8601Date(it) }
    val createdAt = cursor.longOrNull(CREATED_AT)?.let { ISO8601Date(it) }
    val text = cursor.string(TEXT)
    val metadata = if (cursor.jsonOrNull<Map<String, MetaInfo>>(METADATA, genericType<Map<String, MetaInfo>>()) != null) {
      cursor.jsonOrNull<Map<String, MetaInfo>>(METADATA, genericType<Map<String, MetaInfo>>())!!
    } else {
      mutableMapOf()
    }

      CorrectiveAction(
      _id = id,
      id = extId,
      dirtyAt = dirty,
      isVisible = isVisible,
      externalContact = externalContact,
      author = user,
      answerId = answerId,
      externalAnswerId = externalAnswerId,
      isDeleted = deleted,
      updatedAt = updatedAt,
      createdAt = createdAt,
      text = text,
      metadata = metadata
    )
  }
}
