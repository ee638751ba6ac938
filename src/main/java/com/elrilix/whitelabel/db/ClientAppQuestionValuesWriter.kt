/*
 * Fills the ContentValues of a ClientAppQuestion put with one column. The cursor is not read, and
 * no other question column is written here.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.ClientAppQuestion

/**
 * Stores the client app's categories of a question, as a JSON list, on the question's row (the
 * mapping matches the row by the question's external id).
 */
internal object ClientAppQuestionValuesWriter : (ContentValues, QuestionTable.Companion, ClientAppQuestion, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: QuestionTable.Companion, model: ClientAppQuestion, cursor: Cursor?) {
        // Neither geojson nor updatedAt is put; the reader returns geojson as null.
        values.putJson(table.CLIENTAPPQUESTION_CATEGORY, model.categories)
    }
}
