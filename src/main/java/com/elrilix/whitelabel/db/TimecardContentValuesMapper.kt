/*
 * Flattens a TimeCard into ContentValues for the time card table. It writes the four punch dates
 * as their time values, the latitude and longitude pair for each punch, and the status, timezone
 * and deletion flag.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.TimeCard

internal object TimecardContentValuesMapper : (ContentValues, TimeCardTable.Companion, TimeCard, Cursor?) -> Unit {

	override fun invoke(values: ContentValues, table: TimeCardTable.Companion, model: TimeCard, cursor: Cursor?) {
		values.put(table.IN, model.inDate?.time)
		values.put(table.MEAL_IN, model.mealIn?.time)
		values.put(table.MEAL_OUT, model.mealOut?.time)
		values.put(table.OUT, model.outDate?.time)
		// Supervisor and user are written only when present. When one is absent no key is added at
		// all, so an update keeps the stored id and an insert gets the column default.
		model.supervisor?.let { values.put(table.SUPERVISOR_ID, it.id) }
		values.put(table.TIMESHEET_ID, model.timesheetId)
		values.put(table.IN_LAT, model.inLat)
		values.put(table.IN_LNG, model.inLon)
		values.put(table.MEAL_IN_LAT, model.mealInLat)
		values.put(table.MEAL_IN_LNG, model.mealInLon)
		values.put(table.OUT_LAT, model.outLat)
		values.put(table.OUT_LNG, model.outLon)
		values.put(table.MEAL_OUT_LAT, model.mealOutLat)
		values.put(table.MEAL_OUT_LNG, model.mealOutLon)
		values.put(table.STATUS, model.status)
		values.put(table.TIMEZONE, model.timezone)
		model.user?.let { values.put(table.EMPLOYEE_ID, it.employee_id) }
		values.put(table.IS_DELETED, model.isDeleted)
	}
}
