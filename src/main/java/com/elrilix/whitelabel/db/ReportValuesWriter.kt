/*
 * Fills the ContentValues for a Reports row from a Report. Every column except the common ones is
 * written on each call, whatever its value, and the cursor is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Report

/**
 * Writes a Report; the form, project and user are stored by their server ids, the metadata as
 * JSON.
 */
internal object ReportValuesWriter : (ContentValues, ReportTable.Companion, Report, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: ReportTable.Companion, model: Report, cursor: Cursor?) {
        // createdAt goes through the put overload for its type. ReportCursorReader reads this
        // column back with long_.
        values.put(table.CREATED_DATE, model.createdAt)
        values.put(table.FORM_ID, model.externalFormId)
        values.put(table.PROJECT_ID, model.externalProjectId)
        values.put(table.USER_ID, model.userId)
        values.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
        values.put(table.TEMPORARY, model.temporary)
        // IS_VISIBLE and SYNCHRONIZED take the model's values directly. The reader's default of
        // true applies only to rows that hold null.
        values.put(table.IS_VISIBLE, model.visible)
        values.put(table.SYNCHRONIZED, model.synchronised)
        values.put(table.LAT, model.lat)
        values.put(table.LNG, model.lng)
        values.put(table.LOCATION_ACCURACY, model.locationRadius)
        values.put(table.LOCATION_AGE, model.locationAge)
        values.put(table.IS_DELETED, model.deleted)
        values.put(table.REQUIRED_ALERT, model.requiredAlert)
        values.put(table.IS_NEW, model.isNew)
        // The metadata is stored as JSON and parsed back as a Map of MetaInfo.
        values.putJson(table.METADATA, model.metadata)
    }
}
