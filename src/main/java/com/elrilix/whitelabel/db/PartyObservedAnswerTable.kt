/*
 * Extends the text-table layout with two columns and adds a lookup of live rows by their text.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Table for the parties observed named in answers: the TextModelCompanion columns, plus the client
 * and a JSON copy of the PartyObserved.
 */
class PartyObservedAnswerTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "PartyObservedAnswers"

        val CLIENT = Column("client", "INTEGER")
        /**
         * Holds the JSON copy written by PartyObservedAnswerValuesWriter; it is left unset when
         * the answer has no PartyObserved.
         */
        val PARTY_OBSERVED = Column("partyObserved", "TEXT")

        /**
         * Appends to the inherited columns instead of replacing them, so the columns putTextModel
         * fills stay in the table.
         */
        override val COLUMNS = super.COLUMNS + listOf(CLIENT, PARTY_OBSERVED)

        /**
         * Live rows whose text (the party's name) equals the given text.
         */
        fun partyObservedTextQuery(text: String): Query = Query.builder()
            .table(TABLE_NAME)
            .where("$TEXT = ? AND ${CommonColumns.DELETED} = ?")
            .whereArgs(text, 0L)
            .build()
    }
}
