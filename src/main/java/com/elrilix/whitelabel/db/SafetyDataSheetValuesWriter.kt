/*
 * Copies a SafetyDataSheet into ContentValues under SafetyDataSheetTable's column names. Unlike
 * ProjectValuesWriter, no field is skipped when null. Each column receives its own put call, so
 * every listed column is present in the resulting values.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.*
import com.elrilix.whitelabel.model.SafetyDataSheet

internal object SafetyDataSheetValuesWriter : (ContentValues, SafetyDataSheetTable.Companion, SafetyDataSheet, Cursor?) -> Unit {
  override fun invoke(contentValues: ContentValues, table: SafetyDataSheetTable.Companion, model: SafetyDataSheet, cursor: Cursor?) {
    contentValues.put(table.PROJECT_IDS, model.projectIds)
    // The pdf's id, url and file go into three separate columns, and when pdf is null all three
    // receive null through the safe calls.
    contentValues.put(table.FILE_ID, model.pdf?.id)
    contentValues.put(table.FILE_URL, model.pdf?.url)
    contentValues.put(table.FILE_FILE, model.pdf?.file)
    contentValues.put(table.TOXIC_CHEMICAL, model.toxicChemical)
    // The three hazard lists are stored with putStringList instead of plain put.
    contentValues.putStringList(table.HAZARDS, model.hazards)
    contentValues.putStringList(table.WHMIS_PHYSICAL_HAZARDS, model.whmisPhysicalHazards)
    contentValues.putStringList(table.WHMIS_HEALTH_HAZARDS, model.whmisHealthHazards)
    contentValues.put(table.HEALTH, model.health)
    contentValues.put(table.FLAMMABILITY, model.flammability)
    contentValues.put(table.PHYSICAL_HAZARDS, model.physicalHazards)
    contentValues.put(table.PPE, model.ppe)
    contentValues.put(table.NAME, model.name)
    contentValues.put(table.MANUFACTURER, model.manufacturer)
    contentValues.put(table.ISSUE_DATE, model.issueDate)
    contentValues.put(table.REVIEW_DATE, model.reviewDate)
    contentValues.put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
    contentValues.put(table.ARCHIVE_NOTES, model.archiveNotes)
    contentValues.put(table.APPLICATION, model.application)
    contentValues.put(table.CLIENT, model.client)
    contentValues.put(table.PREVIOUS_VERSION, model.previousVersion)
  }
}
