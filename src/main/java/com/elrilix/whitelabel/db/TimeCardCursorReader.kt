/*
 * Builds a TimeCard from one TimeCards row. The four clock times are read through iso8601 from
 * their epoch-millisecond columns, and the eight coordinates are read as nullable doubles. The
 * supervisor and the employee are rebuilt as stub objects that carry only the ids stored in this
 * table.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.booleanSafe
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.iso8601
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimecardSupervisor
import com.elrilix.whitelabel.model.TimecardUser

/**
 * Reads back what TimecardContentValuesMapper wrote. Only the ids of the supervisor and of the
 * employee are stored; activities and notes are not kept in this table.
 */
internal object TimeCardCursorReader : (TimeCardTable.Companion, Cursor, Long?) -> TimeCard {
    /**
     * A null SUPERVISOR_ID or EMPLOYEE_ID gives a null supervisor or user rather than an empty
     * object. In the user stub the id field is left null and the stored number goes to
     * employee_id. Each LNG column fills the matching Lon field. IS_DELETED goes through
     * booleanSafe.
     */
    override fun invoke(table: TimeCardTable.Companion, cursor: Cursor, id: Long?) = TimeCard(
        _id = id,
        id = cursor.externalId(),
        inDate = cursor.iso8601(table.IN),
        mealIn = cursor.iso8601(table.MEAL_IN),
        mealOut = cursor.iso8601(table.MEAL_OUT),
        outDate = cursor.iso8601(table.OUT),
        supervisor = cursor.longOrNull(table.SUPERVISOR_ID)?.let { TimecardSupervisor(id = it) },
        timesheetId = cursor.longOrNull(table.TIMESHEET_ID),
        inLat = cursor.doubleOrNull(table.IN_LAT),
        inLon = cursor.doubleOrNull(table.IN_LNG),
        mealInLat = cursor.doubleOrNull(table.MEAL_IN_LAT),
        mealInLon = cursor.doubleOrNull(table.MEAL_IN_LNG),
        mealOutLat = cursor.doubleOrNull(table.MEAL_OUT_LAT),
        mealOutLon = cursor.doubleOrNull(table.MEAL_OUT_LNG),
        outLat = cursor.doubleOrNull(table.OUT_LAT),
        outLon = cursor.doubleOrNull(table.OUT_LNG),
        status = cursor.stringOrNull(table.STATUS),
        user = cursor.longOrNull(table.EMPLOYEE_ID)?.let { TimecardUser(id = null, employee_id = it) },
        activities = null,
        notes = null,
        timezone = cursor.stringOrNull(table.TIMEZONE),
        dirtyAt = cursor.dirty(),
        updatedAt = cursor.updatedAt(),
        isDeleted = cursor.booleanSafe(table.IS_DELETED)
    )
}
