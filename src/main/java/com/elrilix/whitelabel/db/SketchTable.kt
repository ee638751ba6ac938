/*
 * Declares the Sketches table and the queries for the sketches of one owner or of several owners
 * of one type. A sketch points to its owner by the pair OWNER_TYPE and OWNER_ID, with the type
 * stored as its SketchOwnerType.dbValue text.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.SketchOwnerType
import com.pushtorefresh.storio.sqlite.queries.Query

class SketchTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Sketches"
        val NAME = Column("name", "TEXT")
        // Depending on the owner_type, this will point to an entry in different tables
        val OWNER_ID = Column("ownerId", "INTEGER NOT NULL")
        val OWNER_TYPE = Column("owner", "TEXT NOT NULL")
        val EXTERNAL_IMAGE_ID = Column("externalImageId", "INTEGER")
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val METADATA = Column("metadata", "TEXT")
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            NAME,
            OWNER_ID,
            OWNER_TYPE,
            EXTERNAL_IMAGE_ID,
            IS_DELETED,
            METADATA
        )
        /**
         * Value of IS_DELETED that marks a row as deleted.
         */
        private const val DELETED_VALUE = 1

        /**
         * Returns all sketches of one owner, deleted ones included.
         */
        fun ownerQuery(type: SketchOwnerType, ownerId: Long): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $OWNER_ID = ?")
            .whereArgs(type.dbValue, ownerId)
            .build()

        /**
         * The ids and DELETED_VALUE are placed straight into the SQL text; for ids [4, 9] the
         * clause ends with ownerId IN (4,9). Under SQL comparison a null IS_DELETED does not
         * satisfy != 1, so such a row is not returned.
         */
        fun ownersQueryIgnoreDeleted(ownerType: SketchOwnerType, ids: List<Long>): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $IS_DELETED != $DELETED_VALUE AND $OWNER_ID IN (${ids.joinToString(",")})")
            .whereArgs(ownerType.dbValue)
            .build()
    }
}
