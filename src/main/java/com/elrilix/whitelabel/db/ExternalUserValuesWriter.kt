/*
 * Fills the ContentValues of an ExternalUser put; the table and cursor arguments are not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.ExternalUser

/**
 * Writes an ExternalUser into the external user table. It takes any table companion because the
 * custom contact mapping (CustomContactTable) names the same table.
 */
internal object ExternalUserValuesWriter : (ContentValues, TableCompanion, ExternalUser, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: TableCompanion, model: ExternalUser, cursor: Cursor?) {
        // Columns always come from ExternalUserTable, whichever companion is passed in.
        with(ExternalUserTable) {
            values.put(EMAIL, model.email)
            values.put(FIRST_NAME, model.firstName)
            values.put(LAST_NAME, model.lastName)
            values.put(CLIENT, model.client)
            values.put(COMPANY, model.company)
            values.put(PHONE, model.phone)
            values.put(OWNER_ID, model.ownerId)
            // createdDate is put only when set. When the row is updated, a key left out of the
            // ContentValues leaves the stored column unchanged.
            model.createdDate?.let { values.put(CREATED_DATE, it) }
        }
    }
}
