/*
 * Copies an ObservationWildcard into ContentValues for a write to the wildcard table, using
 * with(table) so the column constants can be named directly. Nullable references are written only
 * when present, while visibility, text and metadata are put every time.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.ObservationWildcard

/*
    The following function maps the model class to values that can be
    written into the data base of the app
 */
object ObservationWildcardToValues :
    ((ContentValues, ObservationWildcardTable.Companion, ObservationWildcard, Cursor?) -> Unit) {
    override operator fun invoke(
        values: ContentValues,
        table: ObservationWildcardTable.Companion,
        model: ObservationWildcard,
        cursor: Cursor?
    ) = with(table) {
        // The contact is stored as JSON text, the form that ObservationWildcardFromCursor parses
        // back with Gson.
        if (model.externalContact != null) {
            values.putJson(
                EXTERNAL_CONTACT,
                model.externalContact,
            )
        }
        values.put(
            IS_VISIBLE,
            model.isVisible,
        )

        if (model.author != null) {
            values.putJson(
                USER,
                model.author,
            )
        }
        // A null answer id leaves ANSWER_ID out of the values rather than putting NULL.
        if (model.answerId != null) {
            values.put(
                ANSWER_ID,
                model.answerId,
            )
        }
        if (model.externalObservationId != null) {
            values.put(
                EXTERNAL_ANSWER_ID,
                model.externalObservationId,
            )
        }
        values.put(
            TEXT,
            model.text,
        )
        // Only a present creation date is put.
        model.createdAt?.let {
            values.put(
                CREATED_AT,
                it,  /* Stores epoch in data base */
            )
        }
        model.updatedAt?.let {
            values.put(
                UPDATED_AT,
                it
            )
        }
        // Metadata is always written as JSON, so an empty map is stored too.
        values.putJson(
            METADATA,
            model.metadata,
        )
    }
}
