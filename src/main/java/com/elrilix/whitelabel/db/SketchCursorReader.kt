/*
 * Builds a Sketch from one Sketches row and is the counterpart of SketchValuesWriter. The owner
 * type is read as text and turned back into a SketchOwnerType by fromDbValue, from the same
 * dbValue that the writer and the owner queries use.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType

internal object SketchCursorReader : (SketchTable.Companion, Cursor, Long?) -> Sketch {
    /**
     * isDeleted stays nullable here, while metadata falls back to an empty mutable map whenever
     * jsonOrNull gives null.
     */
    override fun invoke(table: SketchTable.Companion, cursor: Cursor, id: Long?) = Sketch(
        _id = id,
        id = cursor.externalId(),
        dirtyAt = cursor.dirty(),
        name = cursor.stringOrNull(table.NAME),
        ownerId = cursor.long_(table.OWNER_ID),
        ownerType = SketchOwnerType.fromDbValue(cursor.string(table.OWNER_TYPE)),
        externalImageId = cursor.longOrNull(table.EXTERNAL_IMAGE_ID),
        isDeleted = cursor.booleanOrNull(table.IS_DELETED),
        metadata = cursor.jsonOrNull<Map<String, MetaInfo>>(table.METADATA, genericType<Map<String, MetaInfo>>())
            ?: mutableMapOf()
    )
}
