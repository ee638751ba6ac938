package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.InternalUser

/**
 * Put all of the values from [model] into [contentValues].  [cursor] is the cursor pointing to an
 * existing row if [contentValues] modifies an existing row but will be null if [contentValues]
 * inserts a new row.
 *
 * When persisting a model it's important to not overwrite all the values for a row with a potentially
 * null value.  You should instead only write values which are non-null (unless there's a specific
 * reason to not do so).
 */
internal object InternalUserToContentValues : (ContentValues, InternalUserTable.Companion, InternalUser, Cursor?) -> Unit {
    /**
     * Every field is written unconditionally, including role and client, which may be null. This
     * differs from the non-null-only guidance above.
     */
    override fun invoke(contentValues: ContentValues, table: InternalUserTable.Companion, model: InternalUser, cursor: Cursor?) {
        contentValues.put(table.IS_ACTIVE, model.isActive)
        contentValues.put(table.USER_NAME, model.username)
        contentValues.put(table.FIRST_NAME, model.firstName )
        contentValues.put(table.LAST_NAME, model.lastName)
        contentValues.put(table.EMAIL, model.email)
        contentValues.put(table.ROLE, model.role)
        contentValues.put(table.COMPANY, model.companyName)
        // updatedAt uses the shared CommonColumns name, not a table-specific one.
        // InternalUserFromCursor reads it back through cursor.updatedAt().
        contentValues.put(CommonColumns.UPDATED_AT, model.updatedAt)
        contentValues.putJson(table.CLIENT, model.client)
    }
}
