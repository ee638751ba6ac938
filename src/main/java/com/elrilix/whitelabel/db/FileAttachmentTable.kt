/*
 * Defines the table of files attached to other records and the queries that fetch them by owner.
 * An owner is a type, stored as its dbValue text in the owner column, plus an id; every query
 * binds the type and filters on both. The IgnoreDeleted and limit variants add the is_deleted
 * test, with DELETED_VALUE written into the SQL as a literal. Owner id lists are joined into the
 * SQL as literal numbers.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.pushtorefresh.storio.sqlite.queries.Query

class FileAttachmentTable {
    companion object : TableCompanion() {
        /**
         * Value of is_deleted that marks a row deleted.
         */
        private const val DELETED_VALUE = 1

        override val TABLE_NAME = "FileAttachments"

        val NAME = Column("name", "TEXT")
        val EXTENSION = Column("extension", "TEXT")
        val SIZE = Column("size", "INTEGER")
        val MIME_TYPE = Column("mimeType", "TEXT")
        val PATH = Column("path", "TEXT")
        val URL = Column("url", "TEXT")
        val UPLOADED_AT = Column("uploadedAt", "INTEGER")
        val USER = Column("user", "TEXT")
        /**
         * NOT NULL: SQLite rejects a row stored without an owner id or an owner type.
         */
        val OWNER_ID = Column("ownerId", "INTEGER NOT NULL")
        val OWNER_TYPE = Column("owner", "TEXT NOT NULL")
        val LNG = Column("lng", "REAL")
        val LAT = Column("lat", "REAL")
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val EXTERNAL_CONTACT = Column("externalContact", "TEXT")
        val METADATA = Column("metadata", "TEXT")

        /**
         * There is no _ID, UPDATED_AT, ACTIVE or CommonColumns.DELETED here; deletion is kept in
         * the table's own is_deleted column.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            NAME, EXTENSION, SIZE, MIME_TYPE, PATH, URL, UPLOADED_AT, USER, OWNER_ID, OWNER_TYPE,
            LNG, LAT, LOCATION_ACCURACY, LOCATION_AGE, IS_DELETED, EXTERNAL_CONTACT, METADATA
        )

        /**
         * All attachments of one owner, deleted ones included; ownerQuery(12, type) binds
         * (type.dbValue, 12).
         */
        fun ownerQuery(ownerId: Long, type: FileAttachmentOwnerType): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $OWNER_ID = ?")
            .whereArgs(type.dbValue, ownerId)
            .build()

        fun ownerQueryIgnoreDeleted(ownerId: Long, type: FileAttachmentOwnerType): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $OWNER_ID = ? AND $IS_DELETED != $DELETED_VALUE")
            .whereArgs(type.dbValue, ownerId)
            .build()

        /**
         * Only the type is bound: ids [4, 9] give "ownerId IN (4,9)", and an empty list gives IN
         * (), which SQLite accepts and which matches nothing.
         */
        fun ownersQuery(ids: List<Long>, ownerType: FileAttachmentOwnerType): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $OWNER_ID IN (${ids.joinToString(",")})")
            .whereArgs(ownerType.dbValue)
            .build()

        /**
         * As ownersQuery, but without rows whose is_deleted equals DELETED_VALUE.
         */
        fun ownersQueryIgnoreDeleted(ids: List<Long>, type: FileAttachmentOwnerType): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $IS_DELETED != $DELETED_VALUE AND $OWNER_ID IN (${ids.joinToString(",")})")
            .whereArgs(type.dbValue)
            .build()

        /**
         * At most one live attachment of the owners; enough to tell whether they have any.
         */
        fun ownersQueryWithLimit(ids: List<Long>, type: FileAttachmentOwnerType): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$OWNER_TYPE = ? AND $IS_DELETED != $DELETED_VALUE AND $OWNER_ID IN (${ids.joinToString(",")})")
            .whereArgs(type.dbValue)
            .limit(1)
            .build()
    }
}
