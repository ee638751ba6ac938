/*
 * Turns the current row of a database cursor into an Observation, taking every column name from
 * the ObservationTable companion passed in. Plain columns go through the cursor extension readers,
 * and JSON text columns (user, question links, metadata) are parsed with Gson. Stored epoch longs
 * for the creation and performed dates are wrapped in ISO8601Date. The local row id comes in as a
 * separate argument, so the caller decides which _id the model carries, including null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean_
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.longListNotNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.QuestionToCategories
import com.google.gson.Gson

/**
 * Implements the three-argument function type, so the object itself can be handed to any code that
 * expects a (table, cursor, local id) to Observation mapper and called like a function.
 */
object ObservationFromCursor : ((ObservationTable.Companion, Cursor, Long?) -> Observation) {
    /**
     * Nullable columns get fixed defaults: a NULL in SYNCHRONIZED reads as true, a NULL in
     * IS_DELETED reads as false, a NULL USER gives no author, and a null question list from
     * jsonOrNull becomes an empty list. Metadata is parsed once to test for null. If that result
     * is non-null it is parsed again into a mutable map, otherwise a new empty mutable map is
     * used, so the model never holds null metadata. For example, a row with SYNCHRONIZED NULL and
     * IS_DELETED NULL yields synchronised true and deleted false.
     */
    override operator fun invoke(table: ObservationTable.Companion, cursor: Cursor, localId: Long?) =
        Observation(
            _id = localId,
            id = cursor.externalId,
            dirtyAt = cursor.dirty,
            user = if (cursor.isNull(table.USER)) null
            else Gson().fromJson(
                cursor.string(    // get raw string from data base cursor
                    table.USER,
                ),    // convert to nullable user from json string
                Author::class.java
            ),
            createdAt = cursor.long_(
                table.CREATED_DATE,
            ).let { ISO8601Date(it) },  /* wrap stored epoch in the wrapped class */
            updatedAt = cursor.updatedAt,
            project = MinimalProject(
                cursor.long_(
                    table.PROJECT_ID
                ),
                name = cursor.string(
                    table.PROJECT_NAME
                )
            ),
            clientObjectKey = cursor.string(
                table.CLIENT_OBJECT_KEY,
            ),
            synchronised = if (cursor.isNull(
                    table.SYNCHRONIZED,
                )
            ) true
            else cursor.boolean_(
                table.SYNCHRONIZED,
            ),
            lat = cursor.doubleOrNull(
                table.LAT,
            ),
            lng = cursor.doubleOrNull(
                table.LNG,
            ),
            locationRadius = cursor.doubleOrNull(
                table.LOCATION_ACCURACY,
            ),
            locationAge = cursor.doubleOrNull(
                table.LOCATION_AGE,
            ),
            questions = cursor.jsonOrNull<List<QuestionToCategories>>(
                table.QUESTION_IDS,
                QuestionToCategoriesListTypeToken().type,
            ) ?: listOf() /* set question ids equal to the empty list by default*/,
            temporary = cursor.boolean_(
                table.TEMPORARY,
            ),
            deleted = if (cursor.isNull(
                    table.IS_DELETED,
                )
            ) false
            else cursor.boolean_(
                table.IS_DELETED,
            ),
            metadata = if (cursor.jsonOrNull<Map<String, MetaInfo>>(
                    table.METADATA,
                    ObservationMetadataType().type,
                ) != null
            ) cursor.jsonOrNull<MutableMap<String, MetaInfo>>(
                table.METADATA,
                ObservationMetadataMapType().type,
            )!! else mutableMapOf(),
            title = cursor.stringOrNull(
                table.TITLE,
            ),
            performedDate = cursor.long_(
                table.PERFORMED_DATE,
            ).let { ISO8601Date(it) },
            categories = cursor.longListNotNull(
                table.CATEGORY_IDS,
            ),
        )
}
