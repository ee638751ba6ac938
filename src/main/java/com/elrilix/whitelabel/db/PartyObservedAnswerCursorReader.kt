/*
 * Builds a PartyObservedAnswer from the current row of a Cursor, taking column names from the
 * PartyObservedAnswerTable companion. Contact, author and party-observed columns hold JSON text
 * parsed by Gson, timestamps are stored as numbers and wrapped in ISO8601Date, and missing text or
 * metadata become empty values rather than null. The local row id comes from the caller, not the
 * cursor.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object PartyObservedAnswerCursorReader : (PartyObservedAnswerTable.Companion, Cursor, Long?) -> PartyObservedAnswer {
  override fun invoke(table: PartyObservedAnswerTable.Companion, cursor: Cursor, id: Long?) = PartyObservedAnswer(
      _id = id,
      id = cursor.externalId(),
      dirtyAt = cursor.dirty(),
      isVisible = cursor.booleanOrNull(table.IS_VISIBLE),
      externalContact =
      if (cursor.isNull(table.EXTERNAL_CONTACT)) {
        null
      }
      else {
        Gson().fromJson(cursor.string(table.EXTERNAL_CONTACT), ExternalContact::class.java)
      },
      author =
      if (cursor.isNull(table.USER)) {
        null
      }
      else {
        Gson().fromJson(cursor.string(table.USER), Author::class.java)
      },
      client = cursor.longOrNull(table.CLIENT),
      answerId = cursor.long(table.ANSWER_ID),
      externalAnswerId = cursor.longOrNull(table.EXTERNAL_ANSWER_ID),
      partyObserved =
      if (cursor.isNull(table.PARTY_OBSERVED)) {
        null
      }
      else {
        Gson().fromJson(cursor.string(table.PARTY_OBSERVED), PartyObserved::class.java)
      },
      isDeleted = cursor.deleted(),
      updatedAt = cursor.longOrNull(table.UPDATED_AT)?.let { ISO8601Date(it) },
      createdAt = cursor.longOrNull(table.CREATED_AT)?.let { ISO8601Date(it) },
      text = cursor.stringOrNull(table.TEXT) ?: "",
      metadata = cursor.jsonOrNull<MutableMap<String, MetaInfo>>(table.METADATA, object : TypeToken<MutableMap<String, MetaInfo>>() {}.type)
          ?: mutableMapOf()
  )
}
