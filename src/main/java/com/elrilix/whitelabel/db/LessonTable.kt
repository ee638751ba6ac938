/*
 * Declares the Lessons table's columns. It has no query helpers; LessonCursorReader and
 * LessonValuesWriter convert rows to and from Lesson.
 */
package com.elrilix.whitelabel.db

class LessonTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "Lessons"

        val TITLE = Column("title", "TEXT")
        val TYPE = Column("type", "TEXT")
        val CATEGORY = Column("category", "TEXT")
        val PRIORITY = Column("priority", "INTEGER")
        val DESCRIPTION = Column("description", "TEXT")
        /**
         * Stored as INTEGER and read back with booleanSafe.
         */
        val LOCKED = Column("locked", "INTEGER")
        /**
         * NOT NULL, so every insert must carry a value; LessonValuesWriter always writes it.
         */
        val TEMPORARY = Column("temporary", "INTEGER NOT NULL")
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT")
        val CREATED_DATE = Column("createdDate", "INTEGER")
        val LAT = Column("lat", "REAL")
        val LNG = Column("lng", "REAL")
        /**
         * Filled from the model's locationRadius.
         */
        val LOCATION_ACCURACY = Column("locationAccuracy", "REAL")
        val LOCATION_AGE = Column("locationAge", "REAL")
        val METADATA = Column("metadata", "TEXT")
        /**
         * Nullable. LessonCursorReader reads NULL here as synchronised.
         */
        val SYNCHRONIZED = Column("synchronised", "INTEGER")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.ACTIVE,
            CommonColumns.DELETED,
            CommonColumns.UPDATED_AT,
            TITLE,
            TYPE,
            CATEGORY,
            PRIORITY,
            DESCRIPTION,
            LOCKED,
            TEMPORARY,
            CLIENT_OBJECT_KEY,
            CREATED_DATE,
            LAT,
            LNG,
            LOCATION_ACCURACY,
            LOCATION_AGE,
            METADATA,
            SYNCHRONIZED
        )
    }
}
