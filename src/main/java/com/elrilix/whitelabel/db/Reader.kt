package com.elrilix.whitelabel.db

import android.database.Cursor

/**
 * Builds a model of type T from the current row of a cursor over table K; the local id is passed
 * in separately.
 */
interface Reader<T, K : TableCompanion> : (K, Cursor, Long?) -> T
