/*
 * Fills the ContentValues for a Question insert or update from the model. The cursor argument is
 * never read, so an insert and an update write the same set of columns.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Question

/**
 * Writes a Question. The client app categories column is written only when the model carries
 * it, so a question update from the server keeps what ClientAppQuestionValuesWriter stored.
 */
internal object QuestionValuesWriter : (ContentValues, QuestionTable.Companion, Question, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: QuestionTable.Companion, model: Question, cursor: Cursor?) {
        values.put(table.NAME, model.name)
        values.put(table.ORDER, model.order)
        values.put(table.CATEGORY_ID, model.categoryId)
        values.put(table.CUSTOM_CATEGORY_IDS, model.customCategoryIds)
        values.put(table.EXCLUDED_PROJECT_IDS, model.excludedProjectIds)
        // With a null JSON string the key is absent from values, so the column is left untouched
        // rather than overwritten.
        model.clientAppQuestionCategoryListJson?.let { values.put(table.CLIENTAPPQUESTION_CATEGORY, it) }
    }
}
