/*
 * Builds an ObservationWildcard from the current cursor row, reading columns named by the
 * ObservationWildcardTable companion, and mirrors the note mapper field for field. JSON columns
 * for the external contact and author are parsed with Gson only when the column is not NULL.
 * Nullable epoch columns become ISO8601Date or stay null, and metadata never ends up null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.ObservationWildcard
import com.google.gson.Gson

object ObservationWildcardFromCursor : ((ObservationWildcardTable.Companion, Cursor, Long?) -> ObservationWildcard) {
    /**
     * Metadata is first checked with the null-check token. When that parse returns non-null, it is
     * read again with the map token into a mutable map; otherwise an empty mutable map is
     * supplied.
     */
    override operator fun invoke(table: ObservationWildcardTable.Companion, cursor: Cursor, localId: Long?) =
        ObservationWildcard(
            _id = localId,
            id = cursor.externalId,
            dirtyAt = cursor.dirty,
            isVisible = cursor.booleanOrNull(table.IS_VISIBLE),
            externalContact = if(cursor.isNull(table.EXTERNAL_CONTACT)) null
            else Gson().fromJson(cursor.string(table.EXTERNAL_CONTACT),ExternalContact::class.java),
            author = if(cursor.isNull(table.USER)) null
            else Gson().fromJson(cursor.string(table.USER),Author::class.java),
            answerId = cursor.long_(table.ANSWER_ID),
            externalObservationId = cursor.longOrNull(table.EXTERNAL_ANSWER_ID),
            isDeleted = cursor.deleted,
            updatedAt = cursor.longOrNull(table.UPDATED_AT).let{safeActive->
                if(safeActive == null){
                    // There is no UPDATED_AT value, so updatedAt stays null.
                    null
                }else{
                    // The epoch long from the column is wrapped as an ISO8601Date.
                    ISO8601Date(safeActive)
                }
           },
            createdAt = cursor.longOrNull(table.CREATED_AT).let {safeActive->
                if(safeActive == null){
                    // CREATED_AT is handled the same way: NULL gives null.
                    null
                }else{
                    ISO8601Date(safeActive)
                }
            },
            text = cursor.string(table.TEXT),
            metadata = if (cursor.jsonOrNull<Map<String, MetaInfo>>(
                    table.METADATA,
                    ObservationWildcardMetadataNullCheckType().type,
                ) != null
            ) cursor.jsonOrNull<MutableMap<String, MetaInfo>>(
                table.METADATA,
                ObservationWildcardMetadataMapType().type,
            )!! else mutableMapOf(),
        )
}
