/*
 * Fills the ContentValues of a CorrectiveAction put by handing the model to putTextModel together
 * with its visibility, external answer id and metadata. The cursor is not read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.CorrectiveAction

/**
 * Writes corrective actions of answers into the text table columns.
 */
internal object CorrectiveActionValuesWriter : (ContentValues, CorrectiveActionTable.Companion, CorrectiveAction, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: CorrectiveActionTable.Companion, model: CorrectiveAction, cursor: Cursor?) {
        values.putTextModel(table, model, model.isVisible, model.externalAnswerId, model.metadata)
    }
}
