/*
 * Turns the current row of a cursor over the Question table into a Question and is the counterpart
 * of QuestionValuesWriter. The local id is passed in as a parameter and is not read from the row.
 * The id lists are parsed from their columns by the longList helper.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.int_
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longList
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Question

internal object QuestionCursorReader : (QuestionTable.Companion, Cursor, Long?) -> Question {
    /**
     * The client app category JSON stays a raw nullable string. A null column gives a null field,
     * and QuestionValuesWriter then skips that column on its next write.
     */
    override fun invoke(table: QuestionTable.Companion, cursor: Cursor, id: Long?) = Question(
        _id = id,
        id = cursor.externalId(),
        name = cursor.string(table.NAME),
        isActive = cursor.active(),
        updatedAt = cursor.updatedAt(),
        order = cursor.int_(table.ORDER),
        categoryId = cursor.long_(table.CATEGORY_ID),
        customCategoryIds = cursor.longList(table.CUSTOM_CATEGORY_IDS),
        excludedProjectIds = cursor.longList(table.EXCLUDED_PROJECT_IDS),
        clientAppQuestionCategoryListJson = cursor.stringOrNull(table.CLIENTAPPQUESTION_CATEGORY)
    )
}
