package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Image

/**
 * Put all of the values from [model] into [contentValues].  [cursor] is the cursor pointing to an
 * existing row if [contentValues] modifies an existing row but will be null if [contentValues]
 * inserts a new row.
 *
 * When persisting a model it's important to not overwrite all the values for a row with a potentially
 * null value.  You should instead only write values which are non-null (unless there's a specific
 * reason to not do so).
 */
internal object ImageToContentValues : (ContentValues, ImageTable.Companion, Image, Cursor?) -> Unit {
    /**
     * Unlike uploadedAt and createdDate, most fields here are written even when they are null.
     * That relies on the put and putJson extensions; the null guards on uploadedAt and createdDate
     * keep an update from clearing those stored dates.
     */
    override fun invoke(
        contentValues: ContentValues,
        table: ImageTable.Companion,
        model: Image,
        cursor: Cursor?
    ) {
        contentValues.put(table.OWNER_ID, model.ownerId)
        contentValues.putJson(table.USER, model.user)
        contentValues.putJson(table.EXTERNAL_CONTACT, model.externalContact)
        contentValues.put(table.IS_VISIBLE, model.isVisible)
        contentValues.put(table.URL, model.url)
        contentValues.put(table.FILENAME, model.filename)
        // The owner type is stored through its dbValue. ImageFromCursor maps it back with
        // fromDbValue, so those values must stay stable across app versions.
        contentValues.put(table.OWNER_TYPE, model.ownerType.dbValue)
        contentValues.put(table.LAT, model.lat)
        contentValues.put(table.LNG, model.lng)
        contentValues.put(table.LOCATION_ACCURACY, model.locationRadius)
        contentValues.put(table.LOCATION_AGE, model.locationAge)
        contentValues.put(table.IS_DELETED, model.isDeleted)
        // The model's locationRadius goes into the LOCATION_ACCURACY column, and uploadedAt goes
        // into UPLOAD_AT. The reader uses the same pairings, so a rename on one side must be
        // matched on the other.
        model.uploadedAt?.let { contentValues.put(table.UPLOAD_AT, it) }
        contentValues.putJson(table.METADATA, model.metadata)
        model.createdDate?.let { contentValues.put(table.CREATED_DATE, it) }
    }
}
