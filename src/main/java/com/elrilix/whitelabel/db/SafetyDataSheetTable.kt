/*
 * Declares the SafetyDataSheets table and the query that lists the sheets for a project. Projects
 * are not linked through a join table; PROJECT_IDS stores the ids as text, so the query matches
 * the id as a whole element of that text. It uses equality plus LIKE patterns for the first, last
 * and middle positions. For project 12 the arguments are 12, 12,%, %,12 and %,12,%, so 5,12,40
 * matches while 120 or 112 does not. The results are sorted by name, ignoring case.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class SafetyDataSheetTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "SafetyDataSheets"

        /**
         * Server project ids joined by commas and read back by longList. A null or empty value
         * counts as no project in projectQuery.
         */
        val PROJECT_IDS = Column("projectIds", "TEXT")
        /**
         * FILE_ID, FILE_URL and FILE_FILE together hold the PDF. The reader builds it only when
         * the id and the url are both set.
         */
        val FILE_ID = Column("fileId", "INTEGER")
        val FILE_URL = Column("fileUrl", "TEXT")
        val FILE_FILE = Column("fileFile", "TEXT")
        /**
         * Stored as an integer; the reader maps 1 to true and any other non-null number to false.
         */
        val TOXIC_CHEMICAL = Column("toxicChemical", "INTEGER")
        // comma separated lists
        val HAZARDS = Column("hazards", "TEXT")
        val WHMIS_PHYSICAL_HAZARDS = Column("whmisPhysicalHazards", "TEXT")
        val WHMIS_HEALTH_HAZARDS = Column("whmisHealthHazards", "TEXT")
        val HEALTH = Column("health", "INTEGER")
        val FLAMMABILITY = Column("flammability", "INTEGER")
        val PHYSICAL_HAZARDS = Column("physicalHazards", "INTEGER")
        val PPE = Column("ppe", "TEXT")
        val NAME = Column("name", "TEXT")
        val MANUFACTURER = Column("manufacturer", "TEXT")
        val ISSUE_DATE = Column("issueDate", "TEXT")
        val REVIEW_DATE = Column("reviewDate", "TEXT")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT")
        val ARCHIVE_NOTES = Column("archiveNotes", "TEXT")
        val APPLICATION = Column("application", "INTEGER")
        val CLIENT = Column("client", "INTEGER")
        val PREVIOUS_VERSION = Column("previousVersion", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.UPDATED_AT,
            PROJECT_IDS, FILE_ID, FILE_URL, FILE_FILE, TOXIC_CHEMICAL, HAZARDS, WHMIS_PHYSICAL_HAZARDS,
            WHMIS_HEALTH_HAZARDS, HEALTH, FLAMMABILITY, PHYSICAL_HAZARDS, PPE, NAME, MANUFACTURER,
            ISSUE_DATE, REVIEW_DATE, CLIENT_OBJECT_KEY, ARCHIVE_NOTES, APPLICATION, CLIENT, PREVIOUS_VERSION
        )

        /**
         * Sheets of the project, and the sheets that name no project (they apply to all), by name.
         * PROJECT_IDS holds the ids joined by commas.
         */
        fun projectQuery(externalProjectId: Long): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$PROJECT_IDS IS NULL OR $PROJECT_IDS = ? OR $PROJECT_IDS = ? OR $PROJECT_IDS LIKE ? OR $PROJECT_IDS LIKE ? OR $PROJECT_IDS LIKE ?")
            .whereArgs("", "$externalProjectId", "$externalProjectId,%", "%,$externalProjectId", "%,$externalProjectId,%")
            .orderBy("$NAME COLLATE NOCASE ASC")
            .build()
    }
}
