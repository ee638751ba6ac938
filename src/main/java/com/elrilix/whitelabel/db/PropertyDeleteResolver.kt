/*
 * Deletes a model's row by its local _id in the table named at construction. The model is cast to
 * DbModel, so any other type throws ClassCastException.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.DbModel
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery

class PropertyDeleteResolver<T>(val tableName: String) : DefaultDeleteResolver<T>() {
    override fun mapToDeleteQuery(model: T & Any): DeleteQuery =
        DeleteQuery.builder()
            .table(tableName)
            .where("${CommonColumns._ID} = ?")
            .whereArgs((model as DbModel)._id)
            .build()

}
