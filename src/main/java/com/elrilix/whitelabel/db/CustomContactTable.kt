/*
 * Both values are read from ExternalUserTable, so a column added there becomes part of this
 * mapping too, with no change here.
 */
package com.elrilix.whitelabel.db

/**
 * Contacts the user typed in are external users (CustomContact is ExternalUser), so this names
 * the external user table again; it is not in Tables.ALL_TABLES, which creates that table once.
 */
class CustomContactTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = ExternalUserTable.TABLE_NAME
        override val COLUMNS = ExternalUserTable.COLUMNS
    }
}
