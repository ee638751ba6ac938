/*
 * Maps the current cursor row of the image table to an Image model. Most columns go through the
 * nullable helpers, while OWNER_ID and OWNER_TYPE use non-null ones. USER and EXTERNAL_CONTACT are
 * decoded from JSON by a fresh Gson per call, and METADATA becomes a MetaInfo map. UPLOAD_AT and
 * CREATED_DATE are stored as longs and are wrapped in ISO8601Date only when present.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Create a model based upon the values in [cursor].  If passed, the [id] value is used as the
 * model's id.
 */
internal object ImageFromCursor : (ImageTable.Companion, Cursor, Long?) -> Image {
    /**
     * cursor.run makes the cursor the receiver, so every column reader below is called without a
     * cursor prefix.
     */
    override fun invoke(table: ImageTable.Companion, cursor: Cursor, id: Long?) = cursor.run {
        // Arguments are positional and must follow the Image constructor order; unlike the
        // file-attachment mapper, LAT comes before LNG here.
        Image(
            id,
            externalId(),
            dirty(),
            booleanOrNull(table.IS_VISIBLE),
            if (isNull(table.USER)) null else Gson().fromJson(
                string(table.USER), Author::class.java
            ),
            if (isNull(table.EXTERNAL_CONTACT)) null else Gson().fromJson(
                string(table.EXTERNAL_CONTACT), ExternalContact::class.java
            ),
            long_(table.OWNER_ID),
            ImageOwnerType.fromDbValue(string(table.OWNER_TYPE)),
            stringOrNull(table.URL),
            doubleOrNull(table.LAT),
            doubleOrNull(table.LNG),
            doubleOrNull(table.LOCATION_ACCURACY),
            doubleOrNull(table.LOCATION_AGE),
            longOrNull(table.UPLOAD_AT)?.let { ISO8601Date(it) },
            booleanOrNull(table.IS_DELETED),
            stringOrNull(table.FILENAME),
            // Missing metadata falls back to an empty map
            if (jsonOrNull<MutableMap<String, MetaInfo>>(
                    table.METADATA, object : TypeToken<MutableMap<String, MetaInfo>>() {}.type!!
                ) != null
            ) {
                // This is a second decode of the same column; the check above having been non-null
                // is what the !! depends on.
                jsonOrNull<MutableMap<String, MetaInfo>>(table.METADATA, object : TypeToken<MutableMap<String, MetaInfo>>() {}.type!!)!!
            } else {
                // A new empty map is created per row, so models never share one instance.
                mutableMapOf()
            },
            longOrNull(table.CREATED_DATE)?.let { ISO8601Date(it) },
        )
    }
}
