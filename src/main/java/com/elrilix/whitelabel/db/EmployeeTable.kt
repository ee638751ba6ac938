/*
 * Defines the Employees table: a required name, an optional email, and the common external id,
 * active flag and update time, mapped by EmployeeCursorReader and EmployeeValuesWriter.
 */
package com.elrilix.whitelabel.db

/**
 * The client's employees, listed as contacts (name and e-mail) that can be assigned to.
 */
class EmployeeTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Employees"

        val NAME = Column("name", "TEXT NOT NULL")
        val EMAIL = Column("email", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.UPDATED_AT,
            NAME,
            EMAIL
        )
    }
}
