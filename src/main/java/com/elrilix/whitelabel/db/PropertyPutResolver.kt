/*
 * Implements a StorIO put as an upsert inside one transaction. It builds an UpdateQuery that
 * identifies the row, selects rows with the same filter, and then inserts when none match or
 * updates otherwise. Row identity comes from the optional updateMatch lambda, or else from the
 * model's _id or external id. ContentValues are assembled from shared model interfaces and then
 * handed to the transformer with the table and, on update, a cursor on the existing row. After a
 * put, a DbModel's _id is set to the row id written.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.ActiveModel
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DeleteableModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExternalDbModel
import com.elrilix.whitelabel.model.UpdatedAtModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.queries.InsertQuery
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery

/**
 * updateMatch, when given, is an extension on the update builder that must supply the where clause
 * itself, because mapToUpdateQuery then uses it instead of id matching.
 */
class PropertyPutResolver<T, K : TableCompanion>(
    val table: K,
    val transformer: (ContentValues, K, T, Cursor?) -> Unit,
    val updateMatch: (UpdateQuery.CompleteBuilder.(T) -> (UpdateQuery.CompleteBuilder))? = null
) : PutResolver<T>() {
    override fun performPut(storIOSQLite: StorIOSQLite, model: T & Any): PutResult {
        val query = mapToUpdateQuery(model)
        val db = storIOSQLite.lowLevel()
        val putResult: PutResult
        // The lookup and the write share one transaction. If an exception escapes before
        // setTransactionSuccessful, endTransaction in the outer finally rolls everything back.
        db.beginTransaction()
        try {
            // This reuses the update's table, where clause and args as a select, so the rows
            // counted are exactly the rows the update would touch.
            val cursor = db.query(
                Query.builder()
                    .table(query.table())
                    .where(query.where())
                    .whereArgs(query.whereArgs())
                    .build()
            )

            try {

                val count = cursor.count

                if (count == 0) {
                    val insertQuery = InsertQuery.builder()
                        .table(table.TABLE_NAME)
                        .build()
                    var longId: Long

                    /* insertWithOnConflict can throw SQLite Constraint Exception, so insertWithOnConflict
                * should be called inside try-catch block
                */
                    try {
                        // CONFLICT_REPLACE replaces a row that conflicts on a unique constraint.
                        // If it throws, the insert is retried with CONFLICT_IGNORE, which returns
                        // -1 when a conflict skips the row.
                        longId = db.insertWithOnConflict(
                            insertQuery,
                            mapToContentValues(model, null),
                            SQLiteDatabase.CONFLICT_REPLACE
                        )
                    } catch (e: Exception) {
                        longId = db.insertWithOnConflict(
                            insertQuery,
                            mapToContentValues(model, null),
                            SQLiteDatabase.CONFLICT_IGNORE
                        )
                    }

                    // -1 means the ignored insert wrote nothing: no _id, and no insert is reported.
                    if (model is DbModel && longId != -1L)
                        model._id = longId
                    // A skipped insert is reported as an update of zero rows rather than as an
                    // insert.
                    putResult = if (longId != -1L) PutResult.newInsertResult(longId, insertQuery.table())
                    else PutResult.newUpdateResult(0, insertQuery.table())
                } else {
                    // Only the first matching row supplies _id and the prior values for the
                    // transformer, yet the update applies to every row the where clause matches.
                    cursor.moveToFirst()
                    val updatedRowsCount = db.update(
                        query,
                        mapToContentValues(
                            model,
                            cursor
                        )
                    )
                    if (model is DbModel)
                        model._id = cursor.long_(CommonColumns._ID)
                    putResult = PutResult.newUpdateResult(updatedRowsCount, query.table())
                }
            } finally {
                cursor.close()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return putResult

    }

    /**
     * Row identity is chosen in this order: updateMatch, then a non-null _id, then a non-null
     * external id. For example, _id null and id 42 gives an EXTERNAL_ID = ? clause bound to 42. A
     * non-DbModel without updateMatch throws.
     */
    fun mapToUpdateQuery(model: T): UpdateQuery {
        val builder = UpdateQuery.builder().table(table.TABLE_NAME)
        updateMatch?.let {
            return builder.it(model).build()
        } ?: if (model is DbModel) {
            when {
                model._id != null -> return builder.where("${CommonColumns._ID} = ?")
                    .whereArgs(model._id)
                    .build()
                model is ExternalDbModel && model.id != null -> return builder.where(
                    "${CommonColumns.EXTERNAL_ID} = ?"
                )
                    .whereArgs(model.id)
                    .build()
                else -> return builder.where("${CommonColumns._ID} = ?")
                    .whereArgs(model._id)
                    .build()
            }
        } else {
            throw RuntimeException("Invalid model to update: " + model)
        }
    }


    /**
     * _id, external id and updatedAt are written only when non-null, so an update leaves those
     * columns untouched unless the transformer sets them. dirtyAt, active and deleted are always
     * written for models of those interfaces. The transformer runs last and can overwrite any
     * value.
     */
    fun mapToContentValues(model: T, previousValue: Cursor?): ContentValues {
        val values = ContentValues()
        if (model is DbModel) {
            model._id?.let {
                values.put(CommonColumns._ID, it)
            }
        }
        if (model is ExternalDbModel) {
            model.id?.let {
                values.put(CommonColumns.EXTERNAL_ID, it)
            }
        }
        if (model is DirtyStateDbModel) {
            values.put(CommonColumns.DIRTY_AT, model.dirtyAt)
        }
        if (model is ActiveModel) {
            values.put(CommonColumns.ACTIVE, model.isActive)
        }
        if (model is UpdatedAtModel) {
            model.updatedAt?.let {
                values.put(CommonColumns.UPDATED_AT, it)
            }
        }
        if (model is DeleteableModel) {
            values.put(CommonColumns.DELETED, model.isDeleted)
        }
        transformer.invoke(values, table, model, previousValue)
        return values
    }
}
