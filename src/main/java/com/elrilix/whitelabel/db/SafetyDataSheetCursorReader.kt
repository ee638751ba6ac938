/*
 * Builds a SafetyDataSheet from one SafetyDataSheets row. The list fields come from
 * comma-separated text through longList and stringList. The PDF is rebuilt only when both its id
 * and its url are present. toxicChemical is turned from an integer into a nullable boolean. The
 * other columns map one to one, staying nullable wherever the sheet allows it.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.intOrNull
import com.elrilix.whitelabel.extensions.longList
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringList
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.File
import com.elrilix.whitelabel.model.SafetyDataSheet

/**
 * Reads back what SafetyDataSheetValuesWriter wrote: the id lists and the hazard lists are comma
 * separated, the PDF is rebuilt from its three columns.
 */
internal object SafetyDataSheetCursorReader : (SafetyDataSheetTable.Companion, Cursor, Long?) -> SafetyDataSheet {
    override fun invoke(table: SafetyDataSheetTable.Companion, cursor: Cursor, id: Long?): SafetyDataSheet {
        // The file id and url are read first so that the PDF condition below can test both.
        val fileId = cursor.longOrNull(table.FILE_ID)
        val fileUrl = cursor.stringOrNull(table.FILE_URL)
        // A row with a file id but no url, or a url but no id, gets a null pdf, and FILE_FILE
        // alone never creates a File. For toxicChemical, a null stays null, 1 gives true, and any
        // other number, such as 0 or 2, gives false.
        return SafetyDataSheet(
            _id = id,
            id = cursor.externalId(),
            updatedAt = cursor.updatedAt(),
            projectIds = cursor.longList(table.PROJECT_IDS),
            pdf = if (fileId != null && fileUrl != null) File(id = fileId, url = fileUrl, file = cursor.stringOrNull(table.FILE_FILE)) else null,
            toxicChemical = cursor.intOrNull(table.TOXIC_CHEMICAL)?.let { it == 1 },
            hazards = cursor.stringList(table.HAZARDS),
            whmisPhysicalHazards = cursor.stringList(table.WHMIS_PHYSICAL_HAZARDS),
            whmisHealthHazards = cursor.stringList(table.WHMIS_HEALTH_HAZARDS),
            health = cursor.intOrNull(table.HEALTH),
            flammability = cursor.intOrNull(table.FLAMMABILITY),
            physicalHazards = cursor.intOrNull(table.PHYSICAL_HAZARDS),
            ppe = cursor.stringOrNull(table.PPE),
            name = cursor.string(table.NAME),
            manufacturer = cursor.stringOrNull(table.MANUFACTURER),
            issueDate = cursor.stringOrNull(table.ISSUE_DATE),
            reviewDate = cursor.stringOrNull(table.REVIEW_DATE),
            clientObjectKey = cursor.stringOrNull(table.CLIENT_OBJECT_KEY),
            archiveNotes = cursor.stringOrNull(table.ARCHIVE_NOTES),
            application = cursor.longOrNull(table.APPLICATION),
            client = cursor.longOrNull(table.CLIENT),
            previousVersion = cursor.longOrNull(table.PREVIOUS_VERSION)
        )
    }
}
