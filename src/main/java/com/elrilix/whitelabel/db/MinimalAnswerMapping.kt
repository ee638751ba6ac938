/*
 * Builds a MinimalAnswer from the current row of an answer cursor. It reads column names from
 * AnswerTable.Companion and takes the local row id from the caller. The object is itself a
 * function type, so callers invoke it directly with the table, cursor and id. Notes and photos are
 * always empty lists in the result, since nothing here reads them from the row.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean_
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.int_
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.MinimalAnswer

object MinimalAnswerMapping : (AnswerTable.Companion, Cursor, Long?) -> MinimalAnswer {

    override fun invoke(table: AnswerTable.Companion, cursor: Cursor, id: Long?) =
        MinimalAnswer(
            _id = id,
            id = cursor.externalId(),
            user = cursor.longOrNull(table.USER),
            dirtyAt = cursor.dirty(),
            answer = AnswerValue.fromDbValue(cursor.string(table.ANSWER)),
            observationId = cursor.longOrNull(table.OBSERVATION_ID),
            severity = cursor.int_(table.SEVERITY),
            externalQuestionId = cursor.long_(table.QUESTION_ID),
            setId = when(cursor.longOrNull(table.SET_ID)) {
                // A NULL set id becomes 0L rather than null, so setId is never null. A non-null
                // value is read again as a plain long.
                null -> 0L
                else -> cursor.long_(table.SET_ID)
            },
            updatedAt = cursor.updatedAt(),
            clientObjectKey = cursor.string(table.CLIENT_OBJECT_KEY),
            lat = cursor.doubleOrNull(table.LAT),
            lng = cursor.doubleOrNull(table.LNG),
            locationRadius = cursor.doubleOrNull(table.LOCATION_ACCURACY),
            locationAge = cursor.doubleOrNull(table.LOCATION_AGE),
            externalObservationId = cursor.longOrNull(table.EXTERNAL_OBSERVATION_ID),
            reference = cursor.stringOrNull(table.REFERENCE),
            notes = emptyList(),
            photos = emptyList(),
            assignedTo = cursor.stringOrNull(table.ASSIGNED_TO),
            lastAnswerChanged = cursor.let {
                // A NULL LAST_ANSWER_CHANGED yields false instead of going to boolean_, so
                // lastAnswerChanged has a value for every row.
                when(it.isNull(table.LAST_ANSWER_CHANGED)) {
                    false -> cursor.boolean_(table.LAST_ANSWER_CHANGED)
                    else -> false
                }
            },
            categoryId = cursor.long_(table.CATEGORY_ID),
        )
}
