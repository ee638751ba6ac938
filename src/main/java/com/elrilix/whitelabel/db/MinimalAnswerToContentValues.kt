/*
 * Rejects writing a MinimalAnswer to the database: every call throws.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.MinimalAnswer

/**
 * This should never be called as these are proxy models.
 */
internal object MinimalAnswerToContentValues :
    (ContentValues, AnswerTable.Companion, MinimalAnswer, Cursor?) -> Unit {
    /**
     * None of the parameters are read; the signature only satisfies the function type.
     */
    override fun invoke(
        contentValues: ContentValues, table: AnswerTable.Companion, model: MinimalAnswer, cursor: Cursor?
    ) {
        // Throwing before any put leaves contentValues unchanged.
        throw RuntimeException("${MinimalAnswer::class} is a proxy class and cannot be directly put into DB")
    }
}
