/*
 * Adapts the writer and reader function objects to a StorIO SQLiteTypeMapping. The public
 * constructor wraps the writer and the optional update match in a PropertyPutResolver. The private
 * one builds the get resolver around the reader and the table, and falls back to a
 * PropertyDeleteResolver on the table name.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.longOrNull
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResolver
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery

/**
 * StorIO mapping of model T stored in table K: puts go through PropertyPutResolver with the given
 * writer (and row match, if given), gets call the given reader with the row's local _id, and
 * deletes use the given resolver, or delete by local _id when none is given.
 */
class PutReferenceSQLiteTypeMapping<T : Any, K : TableCompanion> private constructor(
    val putResolver: PropertyPutResolver<T, K>,
    table: K,
    get: (K, Cursor, Long?) -> T,
    delete: DeleteResolver<T>?
) : SQLiteTypeMapping<T>(
    putResolver,
    object : DefaultGetResolver<T>() {
        /**
         * The row's local _id is read here, not by the readers, which receive it as their id
         * argument.
         */
        override fun mapFromCursor(cursor: Cursor): T = get(table, cursor, cursor.longOrNull(CommonColumns._ID))
    },
    delete ?: PropertyDeleteResolver(table.TABLE_NAME)
) {
    // delete and updateMatch default to null. Without a delete resolver, PropertyDeleteResolver on
    // TABLE_NAME is used, and updateMatch is handed to PropertyPutResolver unchanged.
    constructor(
        table: K,
        put: (ContentValues, K, T, Cursor?) -> Unit,
        get: (K, Cursor, Long?) -> T,
        delete: DeleteResolver<T>? = null,
        updateMatch: (UpdateQuery.CompleteBuilder.(T) -> UpdateQuery.CompleteBuilder)? = null
    ) : this(PropertyPutResolver(table, put, updateMatch), table, get, delete)
}
