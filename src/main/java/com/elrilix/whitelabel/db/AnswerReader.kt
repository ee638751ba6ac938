/*
 * Rebuilds an Answer from the current row of a cursor over the answer table, the reverse of
 * AnswerPutter. Each column is read through cursor extension helpers. Columns that may be null get
 * a fallback, so the Answer always receives non-null lists, a non-null map and a concrete set id
 * and change flag. The caller supplies the local row id separately, and the cursor must already be
 * positioned on a row.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.int
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Synchronised

internal object AnswerReader : Reader<Answer, AnswerTable.Companion> {
  override fun invoke(table: AnswerTable.Companion, cursor: Cursor, id: Long?): Answer = with(table) {
    val extId = cursor.externalId()
    val user = cursor.longOrNull(USER)
    val dirty = cursor.dirty()
    // The stored text is the value AnswerPutter wrote from answer.dbValue, turned back into an
    // AnswerValue.
    val AnswerValue = AnswerValue.fromDbValue(cursor.string(ANSWER))
    val observationId = cursor.longOrNull(OBSERVATION_ID)
    val severity = cursor.int(SEVERITY)
    val questionId = cursor.long(QUESTION_ID)
    // A null set id becomes 0L, so a row with no set reads back with setId 0.
    val setId = if (cursor.longOrNull(SET_ID) != null) {
      cursor.long(SET_ID)
    } else 0L
    val updatedAt = cursor.updatedAt()
    val clientObjectKey = cursor.string(CLIENT_OBJECT_KEY)
    val lat = cursor.doubleOrNull(LAT)
    val lng = cursor.doubleOrNull(LNG)
    val locationRadius = cursor.doubleOrNull(LOCATION_ACCURACY)
    val locationAge = cursor.doubleOrNull(LOCATION_AGE)
    val externalObservationId = cursor.longOrNull(EXTERNAL_OBSERVATION_ID)
    val reference = cursor.stringOrNull(REFERENCE)
    // The JSON columns follow one pattern: if jsonOrNull gives null, the field falls back to an
    // empty list, so a row whose assignee column is null yields internalAssignes equal to
    // emptyList().
    val internalAssignees = if (cursor.jsonOrNull<List<InAssignee2Answer>>(INTERNAL_ASSIGNEES, genericType<List<InAssignee2Answer>>()) != null) {
      cursor.jsonOrNull<List<InAssignee2Answer>>(INTERNAL_ASSIGNEES, genericType<List<InAssignee2Answer>>())!!
    } else {
      emptyList()
    }
    val externalAssignees = if (cursor.jsonOrNull<List<ExAssignee2Answer>>(EXTERNAL_ASSIGNEES, genericType<List<ExAssignee2Answer>>()) != null) {
      cursor.jsonOrNull<List<ExAssignee2Answer>>(EXTERNAL_ASSIGNEES, genericType<List<ExAssignee2Answer>>())!!
    } else {
      emptyList()
    }
    val internalContacts = emptyList<ContactInfo>()
    val externalContacts = emptyList<ContactInfo>()
    val synchFlags = if (cursor.jsonOrNull<List<Synchronised>>(SYNCHRONIZED, genericType<List<Synchronised>>()) != null) {
      cursor.jsonOrNull<List<Synchronised>>(SYNCHRONIZED, genericType<List<Synchronised>>())!!
    } else {
      emptyList()
    }
    val assignedTo = cursor.stringOrNull(ASSIGNED_TO)
    // Metadata falls back to an empty mutable map rather than an empty read-only one.
    val metadata = if (cursor.jsonOrNull<Map<String, MetaInfo>>(METADATA, genericType<Map<String, MetaInfo>>()) != null) {
      cursor.jsonOrNull<Map<String, MetaInfo>>(METADATA, genericType<Map<String, MetaInfo>>())!!
    } else {
      mutableMapOf()
    }
    // A null flag is read as false, and only a stored value goes through cursor.boolean.
    val lastAnswerChanged = if (cursor.isNull(LAST_ANSWER_CHANGED)) {
      false
    } else {
      cursor.boolean(LAST_ANSWER_CHANGED)
    }
    // Category id is read with the non-null long helper, like the question id, unlike the optional
    // ids read with longOrNull above.
    val categoryId = cursor.long(CATEGORY_ID)

    Answer(
      _id = id,
      id = extId,
      user = user,
      dirtyAt = dirty,
      answer = AnswerValue,
      observationId = observationId,
      severity = severity,
      externalQuestionId = questionId,
      setId = setId,
      updatedAt = updatedAt,
      clientObjectKey = clientObjectKey,
      lat = lat,
      lng = lng,
      locationRadius = locationRadius,
      locationAge = locationAge,
      externalObservationId = externalObservationId,
      reference = reference,
      internalAssignes = internalAssignees,
      externalAssignes = externalAssignees,
      synchFlags = synchFlags,
      assignedTo = assignedTo,
      metadata = metadata,
      lastAnswerChanged = lastAnswerChanged,
      categoryId = categoryId
    )
  }
}
