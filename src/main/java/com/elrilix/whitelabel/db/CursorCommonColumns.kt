/*
 * Gives every cursor reader one way to read the shared columns, whatever the table. The properties
 * at the end only call the functions, so cursor.externalId and cursor.externalId() give the same
 * value; ACTIVE has only the function form.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanSafe
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.model.ISO8601Date

/** Readers of the CommonColumns of the current row; a missing or NULL column reads as null/false. */

fun Cursor.externalId(): Long? = longOrNull(CommonColumns.EXTERNAL_ID)

fun Cursor.dirty(): Long? = longOrNull(CommonColumns.DIRTY_AT)

fun Cursor.active(): Boolean = booleanSafe(CommonColumns.ACTIVE)

fun Cursor.deleted(): Boolean = booleanSafe(CommonColumns.DELETED)

fun Cursor.updatedAt(): ISO8601Date? = iso8601(CommonColumns.UPDATED_AT)

val Cursor.externalId: Long? get() = externalId()

val Cursor.dirty: Long? get() = dirty()

val Cursor.deleted: Boolean get() = deleted()

val Cursor.updatedAt: ISO8601Date? get() = updatedAt()
