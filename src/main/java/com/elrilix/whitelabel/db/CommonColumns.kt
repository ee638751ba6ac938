/*
 * Holds the column definitions that several tables share, so the Cursor readers in
 * CursorCommonColumns find them under the same names in any table. ACTIVE and DELETED are INTEGER
 * flags read as booleans.
 */
package com.elrilix.whitelabel.db

/**
 * Columns shared by the tables. _ID is the local primary key and is always written first by
 * TableCompanion.CREATE_TABLE_QUERY; the others are listed in each table's COLUMNS when its model
 * carries them (PropertyPutResolver writes them from the model interfaces).
 */
object CommonColumns {
    val _ID = Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT")
    val EXTERNAL_ID = Column("externalId", "INTEGER")
    val DIRTY_AT = Column("dirtyAt", "INTEGER")
    val ACTIVE = Column("active", "INTEGER")
    val DELETED = Column("deleted", "INTEGER")
    val UPDATED_AT = Column("updatedAt", "INTEGER")
}
