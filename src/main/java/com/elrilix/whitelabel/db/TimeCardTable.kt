/*
 * Declares the TimeCards table: clock-in, meal and clock-out times with a latitude and longitude
 * for each, plus the supervisor, timesheet and employee ids. The open card query finds the shift
 * still in progress. For cards clocked in at 1000 and 2000 with neither clocked out, it returns
 * the card at 2000, because it orders by clock-in time descending with a limit of one. A null
 * IS_DELETED counts as live.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class TimeCardTable {
    companion object : TableCompanion() {
        override val TABLE_NAME = "TimeCards"

        // Times are epoch milliseconds
        val IN = Column("timeIn", "INTEGER")
        val OUT = Column("timeOut", "INTEGER")
        val MEAL_IN = Column("mealIn", "INTEGER")
        val MEAL_OUT = Column("mealOut", "INTEGER")
        val IN_LAT = Column("inLat", "REAL")
        val IN_LNG = Column("inLng", "REAL")
        val OUT_LAT = Column("outLat", "REAL")
        val OUT_LNG = Column("outLng", "REAL")
        val MEAL_IN_LAT = Column("mealInLat", "REAL")
        val MEAL_IN_LNG = Column("mealInLng", "REAL")
        val MEAL_OUT_LAT = Column("mealOutLat", "REAL")
        val MEAL_OUT_LNG = Column("mealOutLng", "REAL")
        /**
         * Status text stored as given; no query here filters on it.
         */
        val STATUS = Column("status", "TEXT")
        val SUPERVISOR_ID = Column("supervisorId", "INTEGER")
        val TIMESHEET_ID = Column("timesheetId", "INTEGER")
        val EMPLOYEE_ID = Column("employeeId", "INTEGER")
        /**
         * Deleted flag. Both null and 0 count as live in openTimeCardQuery, which excludes only 1.
         */
        val IS_DELETED = Column("is_deleted", "INTEGER")
        val TIMEZONE = Column("timezone", "TEXT")

        override val COLUMNS = listOf(
            CommonColumns.EXTERNAL_ID,
            CommonColumns.DIRTY_AT,
            CommonColumns.UPDATED_AT,
            IN, OUT, MEAL_IN, MEAL_OUT,
            IN_LAT, IN_LNG, OUT_LAT, OUT_LNG, MEAL_IN_LAT, MEAL_IN_LNG, MEAL_OUT_LAT, MEAL_OUT_LNG,
            STATUS, SUPERVISOR_ID, TIMESHEET_ID, EMPLOYEE_ID, IS_DELETED,
            TIMEZONE
        )

        /**
         * The latest time card that is clocked in and not clocked out yet.
         */
        fun openTimeCardQuery(): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$IN IS NOT NULL AND $OUT IS NULL AND ($IS_DELETED IS NULL OR $IS_DELETED != ?)")
            .whereArgs(1)
            .orderBy("$IN DESC")
            .limit(1)
            .build()
    }
}
