/*
 * Declares the Signatures table schema and builds StorIO queries that find signatures by owner. An
 * owner is identified by a pair: the owner type, stored as its dbValue, and the owner id. Deletion
 * is a flag column, and the IgnoreDeleted variants exclude rows whose flag equals DELETED_VALUE.
 * Single-owner queries bind both values as arguments, while list queries write the ids into an IN
 * clause and bind only the type.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.SignatureOwnerType
import com.pushtorefresh.storio.sqlite.queries.Query

class SignatureTable {
    companion object: TableCompanion() {
        override val TABLE_NAME = "Signatures"
        val NAME = Column("name", "TEXT")
        val COMPANY_NAME = Column("companyName", "TEXT")
        // Depending on the owner_type, this will point to an entry in different tables
        val OWNER_ID = Column("ownerId", "INTEGER NOT NULL")
        /**
         * The column is named "owner" but holds the SignatureOwnerType dbValue.
         */
        val OWNER_TYPE = Column("owner", "TEXT NOT NULL")
        val EXTERNAL_IMAGE_ID = Column("externalImageId", "INTEGER")
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val METADATA = Column("metadata", "TEXT")
        override val COLUMNS = listOf(
                CommonColumns.EXTERNAL_ID,
                CommonColumns.DIRTY_AT,
                NAME,
                COMPANY_NAME,
                OWNER_ID,
                OWNER_TYPE,
                EXTERNAL_IMAGE_ID,
                IS_DELETED,
                METADATA
        )
        /**
         * Rows whose is_deleted is NULL are excluded as well, because a SQL != comparison against
         * NULL is not true.
         */
        private const val DELETED_VALUE = 1

        fun ownerQuery(type: SignatureOwnerType, ownerId: Long): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$OWNER_TYPE = ? AND $OWNER_ID = ?")
                    .whereArgs(type.dbValue, ownerId)
                    .build()
        }

        fun ownerQueryIgnoreDeleted(type: SignatureOwnerType, ownerId: Long): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$OWNER_TYPE = ? AND $OWNER_ID = ? AND $IS_DELETED != $DELETED_VALUE")
                    .whereArgs(type.dbValue, ownerId)
                    .build()
        }

        /**
         * The ids are written into the SQL text. For example, [3, 4] becomes IN (3,4), and only
         * the type is bound.
         */
        fun ownersQuery(type: SignatureOwnerType, ownerIds: List<Long>): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$OWNER_TYPE = ? AND $OWNER_ID IN (${ownerIds.joinToString(",")})")
                    .whereArgs(type.dbValue)
                    .build()
        }

        fun ownersQueryIgnoreDeleted(ownerType: SignatureOwnerType, ids: List<Long>): Query {
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("$OWNER_TYPE = ? AND $IS_DELETED != $DELETED_VALUE AND $OWNER_ID IN (${ids.joinToString(",")})")
                    .whereArgs(ownerType.dbValue)
                    .build()
        }
    }

}
