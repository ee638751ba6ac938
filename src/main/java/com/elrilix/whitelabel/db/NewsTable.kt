/*
 * Defines the News table's columns and two queries for news items whose start-to-end window covers
 * the current minute. One query finds unviewed items and the other finds immediate ones.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query
import java.text.SimpleDateFormat
import java.util.Date

class NewsTable {
    companion object : TableCompanion() {
        val TITLE           = Column("title", "TEXT NOT NULL")
        val DESCRIPTION     = Column("description", "TEXT NOT NULL")
        val IMAGE_URL       = Column("imageURL", "TEXT")
        val VIDEO_URL       = Column("videoURL", "TEXT")
        val START_DATE      = Column("startDate", "INTEGER NOT NULL")
        val END_DATE        = Column("endDate", "INTEGER")
        val VIEWED          = Column("viewed", "INTEGER NOT NULL")
        val IMMEDIATE       = Column("immediate", "INTEGER")
        val CLIENT_ID       = Column("clientId", "INTEGER")
        val CLIENT_OBJECT_KEY= Column("clientObjectKey", "TEXT NOT NULL")
        val UPDATED_AT       = Column("updatedAt", "INTEGER")
        val IS_DELETED       = Column("is_deleted", "INTEGER")
        val PROJECT_IDS      = Column("projectIds", "TEXT")

        override val TABLE_NAME: String = "News"

        override val COLUMNS: List<Column> =
            listOf(CommonColumns.EXTERNAL_ID,
                    CommonColumns.ACTIVE,
                    TITLE,
                    DESCRIPTION,
                    IMAGE_URL,
                    VIDEO_URL,
                    START_DATE,
                    END_DATE,
                    VIEWED,
                    IMMEDIATE,
                    CLIENT_ID,
                    CLIENT_OBJECT_KEY,
                    UPDATED_AT,
                    IS_DELETED,
                    PROJECT_IDS)


        /**
         * This is recomputed on each read, so the time is taken when the property is accessed. It
         * matches active, non-deleted, unviewed rows and orders them with higher immediate values
         * first, then the newest updatedAt.
         */
        val UNVIEWED_TODAY_QUERY: Query get(){
            // Current time truncated to the minute
            val df = SimpleDateFormat("MM/dd/yyyy HH:mm")
            // Formatting and then parsing in the default time zone drops seconds and milliseconds.
            // For example, 10:15:42.315 becomes the millis for 10:15:00.000, so repeated reads
            // within the same minute bind the same value.
            val dateNow = df.parse(df.format(Date())).time
            return Query.builder()
                .table(TABLE_NAME)
                .where("($START_DATE <= ? AND $END_DATE >= ?) AND ($VIEWED = ?) AND ${CommonColumns.ACTIVE} = ? AND $IS_DELETED = ? ORDER BY $IMMEDIATE DESC, $UPDATED_AT DESC")
                .whereArgs(dateNow, dateNow, 0L, 1L, 0L)
                .build()
        }

        /**
         * Uses the same current-minute window and the same active and non-deleted filters as
         * above. It selects rows with immediate = 1 whatever their viewed value, and it applies no
         * ordering.
         */
        val IMMEDIATE_TODAY_QUERY: Query get() {
            val df = SimpleDateFormat("MM/dd/yyyy HH:mm")
            val dateNow = df.parse(df.format(Date())).time
            return Query.builder()
                    .table(TABLE_NAME)
                    .where("($START_DATE <= ? AND $END_DATE >= ?) AND ($IMMEDIATE = ?) AND ${CommonColumns.ACTIVE} = ? AND $IS_DELETED = ?")
                    .whereArgs(dateNow, dateNow, 1L, 1L, 0L)
                    .build()
        }


    }


}
