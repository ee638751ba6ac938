/*
 * Defines the ToolboxTopic SQLite table: its columns, made from the shared CommonColumns
 * (including ACTIVE) plus the topic's text fields, and one StorIO query. All five content columns
 * are declared TEXT NOT NULL, so every stored topic must supply each of them.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

class ToolboxTopicTable {
    companion object : TableCompanion() {
        override val TABLE_NAME: String = "ToolboxTopic"

        val NAME = Column("name", "TEXT NOT NULL")

        val SUMMARY = Column("summary", "TEXT NOT NULL")

        val IMPORTANCE = Column("importance", "TEXT NOT NULL")

        val CONSIDER = Column("consider", "TEXT NOT NULL")

        val DISCUSSION = Column("discussion", "TEXT NOT NULL")

        /**
         * Nullable, unlike the talk table's key, so topics can exist without one.
         */
        val CLIENT_OBJECT_KEY = Column("clientObjectKey", "TEXT")

        override val COLUMNS: List<Column> = listOf(
                CommonColumns.EXTERNAL_ID,
                CommonColumns.UPDATED_AT,
                CommonColumns.DELETED,
                CommonColumns.ACTIVE,
                NAME,
                SUMMARY,
                IMPORTANCE,
                CONSIDER,
                DISCUSSION,
                CLIENT_OBJECT_KEY
        )

        /**
         * Matches by key only; deleted and inactive topics are still returned.
         */
        fun clientObjectKeyQuery(clientObjectKey: String): Query =
                Query.builder().table(TABLE_NAME)
                        .where("$CLIENT_OBJECT_KEY = ?")
                        .whereArgs(clientObjectKey)
                        .build()

    }
}
