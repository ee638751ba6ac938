/*
 * Defines a shared schema and answer-linked queries for tables storing text entries tied to an
 * answer. Subclasses provide only TABLE_NAME, since COLUMNS is fixed here. COLUMNS includes
 * DIRTY_AT and DELETED, so the inherited HAS_DIRTY_FIELD is true and ACTIVE_QUERY adds the deleted
 * filter. Every query below excludes deleted rows by binding DELETED to 0.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

abstract class TextModelCompanion : TableCompanion() {
    val UPDATED_AT = Column("updateAt", "INTEGER")
    val CREATED_AT = Column("createdAt", "INTEGER")
    val EXTERNAL_CONTACT = Column("externalContact", "TEXT")
    val USER = Column("user", "TEXT")
    val ANSWER_ID = Column("answerId", "INTEGER")
    val TEXT = Column("text", "TEXT NOT NULL")
    val EXTERNAL_ANSWER_ID = Column("externalAnswerId", "INTEGER")
    val IS_VISIBLE = Column("is_visible", "INTEGER")
    val METADATA = Column("metadata", "TEXT")
    /**
     * _ID is not listed because CREATE_TABLE_QUERY adds it, and the text column is declared NOT
     * NULL.
     */
    override val COLUMNS = listOf(CommonColumns.EXTERNAL_ID, EXTERNAL_CONTACT, USER, CommonColumns.DIRTY_AT,
            CommonColumns.ACTIVE, CommonColumns.DELETED, ANSWER_ID, TEXT, EXTERNAL_ANSWER_ID, UPDATED_AT,
            CREATED_AT, IS_VISIBLE, METADATA)

    /**
     * A null externalAnswerId is bound as -1 instead of null.
     */
    fun answerExternalQuery(externalAnswerId: Long?) = Query.builder()
            .table(TABLE_NAME)
            .where("($EXTERNAL_ANSWER_ID = ?) AND ${CommonColumns.DELETED} = ?")
            .whereArgs(externalAnswerId ?: -1L,  0L)
            .build()
    /**
     * A row matches through either its local or its external answer id. Each null argument becomes
     * -1, so three values are always bound.
     */
    fun answerQuery(answerId: Long?, externalAnswerId: Long?) = Query.builder()
            .table(TABLE_NAME)
            .where("($ANSWER_ID = ? OR $EXTERNAL_ANSWER_ID = ?) AND ${CommonColumns.DELETED} = ?")
            .whereArgs(answerId ?: -1L, externalAnswerId ?: -1L,  0L)
            .build()
    /**
     * List form of answerQuery: ids are inlined as literals, and only DELETED is bound.
     */
    fun answerQuery(answerIds: List<Long>, externalAnswerIds: List<Long>) = Query.builder()
            .table(TABLE_NAME)
            .where("($ANSWER_ID IN (${answerIds.joinToString(",")}) OR $EXTERNAL_ANSWER_ID IN (${externalAnswerIds.joinToString(",")})) AND ${CommonColumns.DELETED} = ?")
            .whereArgs(0)
            .build()
    /**
     * Returns the non-deleted rows of one answer whose _ID lies outside ids. For example, answerId
     * 4 with ids [1, 2] yields that answer's rows other than 1 and 2.
     */
    fun notInSetQuery(answerId: Long, ids: List<Long>) =
            Query.builder()
                    .table(TABLE_NAME)
                    .where("$ANSWER_ID = ? AND ${CommonColumns._ID} NOT IN (${ids.joinToString(",")}) AND ${CommonColumns.DELETED} = ?")
                    .whereArgs(answerId,  0L).build()
    /**
     * Uses the same match as answerQuery, with the newest CREATED_AT first.
     */
    fun answerQueryOrderByCreatedAt(answerId: Long?, externalAnswerId: Long?) = Query.builder()
        .table(TABLE_NAME)
        .orderBy("$CREATED_AT DESC")
        .where("($ANSWER_ID = ? OR $EXTERNAL_ANSWER_ID = ?) AND ${CommonColumns.DELETED} = ?")
        .whereArgs(answerId ?: -1L, externalAnswerId ?: -1L,  0L)
        .build()
}
