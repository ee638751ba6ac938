/*
 * Parses an ISO 8601 text column of the current cursor row into an ISO8601Date; a NULL column
 * gives null without any parsing.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.ISO8601Date

/**
 * The assignment tables keep their creation date as ISO 8601 text, as the version 32 and 35
 * migrations copied it from the server's JSON. Text that does not parse reads as null.
 */
internal fun Cursor.isoTextDate(column: Column): ISO8601Date? = stringOrNull(column)?.let {
    try {
        // Every "Z" becomes "+0000" before parsing.
        ISO8601Date.fromString(it.replace("Z", "+0000"))
    } catch (e: Exception) {
        null
    }
}
