/*
 * Declares the Images table's name, columns and column order, and builds StorIO select queries
 * over it. Images are tied to an owner by a type value (the ImageOwnerType's dbValue) plus a
 * numeric id. Each lookup comes in two forms: one that returns every matching row, and an
 * IgnoreDeleted form that also leaves out rows flagged as deleted. Every query is built fresh on
 * each call, and no state is shared between calls.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.ImageOwnerType
import com.pushtorefresh.storio.sqlite.queries.Query

class ImageTable{
    companion object : TableCompanion(){
        /**
         * This is the flag stored in is_deleted for a deleted row. The IgnoreDeleted queries put
         * it into the SQL text as a literal, not as a bound argument.
         */
        private const val DELETED_VALUE = 1

        override val TABLE_NAME = "Images"

        val UPLOAD_AT = Column("uploadAT", "INTEGER")
        val EXTERNAL_CONTACT = Column("externalContact", "TEXT")
        val USER = Column("user", "TEXT")
        val OWNER_ID = Column("ownerId", "INTEGER NOT NULL")
        val OWNER_TYPE = Column("owner", "TEXT NOT NULL")
        val URL = Column("url", "TEXT")
        val FILENAME = Column("filename", "TEXT")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        val IS_VISIBLE = Column("is_visible", "INTEGER")
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val METADATA = Column("metadata", "TEXT")
        val CREATED_DATE = Column("createdDate", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            USER,
            EXTERNAL_CONTACT,
            CommonColumns.ACTIVE,
            OWNER_ID,
            OWNER_TYPE,
            URL,FILENAME, LAT, LNG, LOCATION_ACCURACY, LOCATION_AGE, UPLOAD_AT, IS_VISIBLE, IS_DELETED, METADATA, CREATED_DATE
        )

        fun ownerQuery(type: ImageOwnerType, ownerId: Long): Query = Query.builder()
                .table(TABLE_NAME)
                    .where("$OWNER_TYPE = ? AND $OWNER_ID = ?")
                    .whereArgs(type.dbValue, ownerId)
                .build()

        fun ownerQueryIgnoreDeleted(type: ImageOwnerType, ownerId: Long): Query = Query.builder()
                .table(TABLE_NAME)
                .where("$OWNER_TYPE = ? AND $OWNER_ID = ? AND $IS_DELETED != $DELETED_VALUE")
                .whereArgs(type.dbValue, ownerId)
                .build()

        fun ownerOrExternalQuery(type: ImageOwnerType, ownerId: Long, externalId: Long?): Query = Query.builder()
                .table(TABLE_NAME)
                .where("($OWNER_TYPE = ? AND $OWNER_ID = ?) OR ${CommonColumns.EXTERNAL_ID} = ?")
                .whereArgs(type.dbValue, ownerId, externalId ?: -1)
                .build()

        fun ownerOrExternalQueryIgnoreDeleted(type: ImageOwnerType, ownerId: Long, externalId: Long?) =
                com.pushtorefresh.storio.sqlite.queries.Query.builder()
                        .table(TABLE_NAME)
                        .where("($OWNER_TYPE = ? AND $OWNER_ID = ? AND $IS_DELETED != $DELETED_VALUE) OR (${CommonColumns.EXTERNAL_ID} = ? AND $IS_DELETED != $DELETED_VALUE)")
                        .whereArgs(type.dbValue, ownerId, externalId ?: -1)
                        .build()

        fun ownersQuery(ownerType: ImageOwnerType, ids: List<Long>) = Query.builder()
                .table(TABLE_NAME)
                .where("$OWNER_TYPE = ? AND $OWNER_ID IN (${ids.joinToString(",")})")
                .whereArgs(ownerType.dbValue)
                .build()

        fun ownersQueryIgnoreDeleted(ownerType: ImageOwnerType, ownerIds: List<Long>) = Query.builder()
                .table(TABLE_NAME)
                .where("$OWNER_TYPE = ? AND $IS_DELETED != $DELETED_VALUE AND $OWNER_ID IN (${ownerIds.joinToString(",")})")
                .whereArgs(ownerType.dbValue)
                .build()

        fun filenameQuery(filename: String) = Query.builder()
                .table(TABLE_NAME)
                .where("$FILENAME = ?")
                .whereArgs(filename)
                .build()

        fun filenameQueryIgnoreDeleted(filename: String) = Query.builder()
                .table(TABLE_NAME)
                .where("$FILENAME = ? AND $IS_DELETED != $DELETED_VALUE")
                .whereArgs(filename)
                .build()
    }
}
