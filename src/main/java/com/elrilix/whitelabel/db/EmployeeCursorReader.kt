/*
 * Builds an Employee from the current row. A NULL email becomes an empty string, which
 * EmployeeValuesWriter then writes back as empty text rather than NULL.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Employee

internal object EmployeeCursorReader : (EmployeeTable.Companion, Cursor, Long?) -> Employee {
    override fun invoke(table: EmployeeTable.Companion, cursor: Cursor, id: Long?) = Employee(
        _id = id,
        id = cursor.externalId(),
        name = cursor.string(table.NAME),
        email = cursor.stringOrNull(table.EMAIL) ?: "",
        isActive = cursor.active(),
        updatedAt = cursor.updatedAt()
    )
}
