/*
 * Declares the Files table: its column list and two read queries for the file cabinet. Both
 * queries keep only rows that are active and not deleted, and sort by title ignoring case. A null
 * project or folder id is bound as -1, so the equality test still has an argument and the
 * PROJECT_ID IS NULL branch still returns the shared files.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Files of the file cabinet. A file without a project belongs to every project.
 */
class FileTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Files"

        val TITLE = Column("title", "TEXT NOT NULL")
        val FILE_ID = Column("fileId", "INTEGER NOT NULL")
        /**
         * The cabinet (folder) that holds the file; filesForProjectInFolderQuery adds an equality
         * test on it.
         */
        val CABINET_ID = Column("cabinetId", "INTEGER NOT NULL")
        /**
         * Nullable. In both queries, a NULL here is what marks a file as shared by every project.
         */
        val PROJECT_ID = Column("projectId", "INTEGER")
        val FILE_URL = Column("fileUrl", "TEXT NOT NULL")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")

        /**
         * Besides the file's own columns, the table keeps the common external id, active, update
         * time and deleted columns, and both queries filter on the active and deleted ones.
         */
        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.ACTIVE,
            CommonColumns.UPDATED_AT,
            TITLE,
            FILE_ID,
            CABINET_ID,
            PROJECT_ID,
            FILE_URL,
            LAT,
            LNG,
            CommonColumns.DELETED
        )

        /**
         * Live files of the project, and the files that belong to no project, by title.
         */
        fun filesForProjectQuery(projectId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.ACTIVE} = ? AND ${CommonColumns.DELETED} = ? AND ($PROJECT_ID = ? OR $PROJECT_ID IS NULL)")
            .whereArgs(1, 0, projectId ?: -1L)
            .orderBy("$TITLE COLLATE NOCASE ASC")
            .build()

        /**
         * Same as filesForProjectQuery, limited to one cabinet (folder).
         */
        fun filesForProjectInFolderQuery(projectId: Long?, folderId: Long?): Query = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.ACTIVE} = ? AND ${CommonColumns.DELETED} = ? AND ($PROJECT_ID = ? OR $PROJECT_ID IS NULL) AND $CABINET_ID = ?")
            .whereArgs(1, 0, projectId ?: -1L, folderId ?: -1L)
            .orderBy("$TITLE COLLATE NOCASE ASC")
            .build()
    }
}
