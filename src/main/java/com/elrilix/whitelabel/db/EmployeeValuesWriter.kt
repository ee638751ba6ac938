/*
 * Fills the ContentValues of an Employee put with its two table-specific columns. The cursor
 * argument belongs to the shared writer signature and is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Employee

/**
 * Writes an Employee's name and e-mail; ids, active flag and update time are the common columns.
 */
internal object EmployeeValuesWriter : (ContentValues, EmployeeTable.Companion, Employee, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: EmployeeTable.Companion, model: Employee, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        values.put(table.EMAIL, model.email)
    }
}
