package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor

/**
 * Writes a model of type T into the values of a row of table K. The cursor points to the row
 * being updated, or is null on insert.
 */
interface Putter<T, K : TableCompanion> : (ContentValues, K, T, Cursor?) -> Unit
