/*
 * Builds an InternalUser from the current cursor row. Identity and text columns are read with the
 * non-null readers, and ROLE is the only nullable text. CLIENT holds JSON that a new Gson decodes
 * into a Client, or it yields null when the column is null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean_
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Client
import com.elrilix.whitelabel.model.InternalUser
import com.google.gson.Gson

/**
 * Create a model based upon the values in [cursor].  If passed, the [id] value is used as the
 * model's id.
 */
internal object InternalUserFromCursor : (InternalUserTable.Companion, Cursor, Long?) -> InternalUser {
    /**
     * The id and EXTERNAL_ID are passed by position and the rest by name, so the named arguments
     * may be reordered freely. The updated-at value comes from cursor.updatedAt() instead of a
     * constant of this table.
     */
    override fun invoke(table: InternalUserTable.Companion, cursor: Cursor, id: Long?) =
        InternalUser(
            id,
            cursor.long_(table.EXTERNAL_ID),
            isActive = cursor.boolean_(table.IS_ACTIVE),
            updatedAt = cursor.updatedAt(),
            username = cursor.string(table.USER_NAME),
            firstName = cursor.string(table.FIRST_NAME),
            lastName = cursor.string(table.LAST_NAME),
            email = cursor.string(table.EMAIL),
            role = cursor.stringOrNull(table.ROLE),
            companyName = cursor.string(table.COMPANY),
            client = if (cursor.isNull(table.CLIENT)) null else Gson().fromJson(
                cursor.string(table.CLIENT), Client::class.java
            )
        )
}
