/*
 * Declares the Synchronizations table and the two lookups built on it: the rows still pending and
 * the rows of one object. A row is found by its type and local id, and it can name an owner by
 * type, local id and server id. A row counts as pending when DIRTY_AT is above 0 or STATUS equals
 * 0. A row with a null STATUS and no dirty time is not returned.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * The sync state of each root object (report, toolbox talk, observation, answer, lesson) and its
 * children, as kept by the sync helper.
 */
class SynchronizationTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Synchronizations"

        val TYPE = Column("type", "TEXT")
        val LOCAL_ID = Column("localId", "INTEGER")
        val OWNER_TYPE = Column("ownerType", "TEXT")
        val OWNER_ID = Column("ownerId", "INTEGER")
        val EXTERNAL_OWNER_ID = Column("externalOwnerId", "INTEGER")
        val NAME = Column("name", "TEXT")
        // 1 when synchronized, 0 otherwise
        val STATUS = Column("status", "INTEGER")
        /**
         * Time of the last sync; the reader turns a null here into 0.
         */
        val SYNCH_TIME = Column("synchTime", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            TYPE,
            LOCAL_ID,
            OWNER_TYPE,
            OWNER_ID,
            EXTERNAL_OWNER_ID,
            NAME,
            STATUS,
            SYNCH_TIME,
            CommonColumns.DIRTY_AT
        )

        /**
         * Rows that are dirty or not synchronized yet.
         */
        fun isDirtyOrNotSynchronized(): Query = Query.builder()
            .table(TABLE_NAME)
            .where("(${CommonColumns.DIRTY_AT} IS NOT NULL AND ${CommonColumns.DIRTY_AT} > 0) OR $STATUS = ?")
            .whereArgs(0)
            .build()

        /**
         * Returns the rows of one object, matched by the SynchronizationType dbValue and the local
         * id. There is no limit, so all matching rows come back.
         */
        fun typeIdQuery(type: SynchronizationType, localId: Long): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$TYPE = ? AND $LOCAL_ID = ?")
            .whereArgs(type.dbValue, localId)
            .build()
    }
}
