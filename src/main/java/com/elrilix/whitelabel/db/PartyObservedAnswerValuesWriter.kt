/*
 * Fills one PartyObservedAnswer row in three steps: first the shared text columns, then the
 * client, then the optional JSON copy.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.PartyObservedAnswer

/**
 * Writes a party observed named in an answer: the text table columns, the client, and a JSON copy
 * of the PartyObserved (read back by PartyObservedAnswerCursorReader).
 */
internal object PartyObservedAnswerValuesWriter : (ContentValues, PartyObservedAnswerTable.Companion, PartyObservedAnswer, Cursor?) -> Unit {
    override fun invoke(values: ContentValues, table: PartyObservedAnswerTable.Companion, model: PartyObservedAnswer, cursor: Cursor?) {
        values.putTextModel(table, model, model.isVisible, model.externalAnswerId, model.metadata)
        values.put(table.CLIENT, model.client)
        // Skipped when partyObserved is null. An update then keeps the stored copy, and an insert
        // leaves the column NULL, since the column has no default.
        model.partyObserved?.let { values.putJson(table.PARTY_OBSERVED, it) }
    }
}
