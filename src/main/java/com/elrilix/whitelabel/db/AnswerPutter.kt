/*
 * Copies one Answer into ContentValues keyed by AnswerTable's column names. Plain fields are
 * written directly, while list and map fields are written as JSON so AnswerReader can parse them
 * back with the same types. Only model fields are written here; the external id, dirty and
 * update-time columns that AnswerReader reads are not set.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Answer

internal object AnswerPutter : Putter<Answer, AnswerTable.Companion> {
  override fun invoke(values: ContentValues, table: AnswerTable.Companion, model: Answer, cursor: Cursor?) {
    val t = AnswerTable
    // A null observation id adds no key at all, so these values never carry a null for that
    // column.
    if (model.observationId != null) {
      values.put(t.OBSERVATION_ID, model.observationId)
    }

    values.put(t.USER, model.user)
    values.put(t.EXTERNAL_OBSERVATION_ID, model.externalObservationId)
    values.put(t.ANSWER, model.answer.dbValue)
    values.put(t.SEVERITY, model.severity)
    values.put(t.QUESTION_ID, model.externalQuestionId)
    values.put(t.SET_ID, model.setId)
    values.put(t.REFERENCE, model.reference)
    values.putJson(t.INTERNAL_ASSIGNEES, model.internalAssignes)
    values.putJson(t.EXTERNAL_ASSIGNEES, model.externalAssignes)
    values.putJson(t.SYNCHRONIZED, model.synchFlags)
    values.put(t.ASSIGNED_TO, model.assignedTo)
    values.put(t.CLIENT_OBJECT_KEY, model.clientObjectKey)
    values.put(t.LAT, model.lat)
    values.put(t.LNG, model.lng)
    values.put(t.LOCATION_ACCURACY, model.locationRadius)
    values.put(t.LOCATION_AGE, model.locationAge)
    values.putJson(t.METADATA, model.metadata)
    values.put(t.LAST_ANSWER_CHANGED, model.lastAnswerChanged)
    values.put(t.CATEGORY_ID, model.categoryId)
  }
}
