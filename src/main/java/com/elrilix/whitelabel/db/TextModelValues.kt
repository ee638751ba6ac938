/*
 * Shared helper that puts the TextModel columns into ContentValues for the text table writers. The
 * caller passes the visibility, the server answer id and the metadata alongside the model, so they
 * need not come from it.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.TextModel

/**
 * Writes the columns shared by the text tables (see TextModelCompanion), as
 * ObservationWildcardToValues does: null nested objects, ids and timestamps are left out, so an
 * update keeps the stored value; visibility, text and metadata are always written. The deleted
 * flag and the ids are the common columns.
 */
internal fun ContentValues.putTextModel(
    table: TextModelCompanion,
    model: TextModel,
    isVisible: Boolean?,
    externalAnswerId: Long?,
    metadata: Map<String, *>?
) {
    // The nested contact and author objects are stored as JSON text.
    model.externalContact?.let { putJson(table.EXTERNAL_CONTACT, it) }
    // The visibility comes from the caller, not from the model.
    put(table.IS_VISIBLE, isVisible)
    model.author?.let { putJson(table.USER, it) }
    model.answerId?.let { put(table.ANSWER_ID, it) }
    externalAnswerId?.let { put(table.EXTERNAL_ANSWER_ID, it) }
    put(table.TEXT, model.text)
    model.createdAt?.let { put(table.CREATED_AT, it) }
    model.updatedAt?.let { put(table.UPDATED_AT, it) }
    putJson(table.METADATA, metadata)
}
