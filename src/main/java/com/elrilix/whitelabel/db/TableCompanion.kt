/*
 * Base for per-table companion objects. A subclass supplies TABLE_NAME and COLUMNS, and every
 * derived member turns those two values into SQL text or StorIO Query objects. Each query property
 * is a getter, so a new Query is built on every access from the subclass's values. Single ids are
 * passed as bound whereArgs, while id lists are joined directly into the WHERE text. Optional
 * clauses, such as the DELETED filter, depend on whether COLUMNS contains that shared column.
 */
package com.elrilix.whitelabel.db

import com.pushtorefresh.storio.sqlite.queries.Query

abstract class TableCompanion {
    abstract val TABLE_NAME: String
    abstract val COLUMNS: List<Column>
    /**
     * True exactly when the subclass listed CommonColumns.DIRTY_AT among its COLUMNS.
     */
    val HAS_DIRTY_FIELD: Boolean
        get() = COLUMNS.contains(CommonColumns.DIRTY_AT)
    /**
     * The _ID column is added here first, so COLUMNS need not contain it, and the rest follow in
     * list order. For TABLE_NAME t and COLUMNS [a TEXT, b INTEGER], the result is "CREATE TABLE IF
     * NOT EXISTS t (" then the _ID name and type, then ", a TEXT, b INTEGER);".
     */
    val CREATE_TABLE_QUERY: String
        get() = run {
            var createTable = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${CommonColumns._ID.name} ${CommonColumns._ID.type}"
            COLUMNS.forEach { column ->
                createTable += ", ${column.name} ${column.type}"
            }
            createTable + ");"
        }

    val ALL_QUERY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .build()
    /**
     * The DELETED = 0 condition is prepended only when COLUMNS contains DELETED, so tables without
     * that column filter on ACTIVE = 1 alone.
     */
    val ACTIVE_QUERY: Query
        get() = run {
            val deletedClause = if (COLUMNS.contains(CommonColumns.DELETED)) "${CommonColumns.DELETED} = 0 AND " else ""
            Query.builder()
                    .table(TABLE_NAME)
                    .where("$deletedClause${CommonColumns.ACTIVE} = 1")
                    .build()
        }
    val NOT_DELETED_QUERY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .where("${CommonColumns.DELETED} = 0")
                .build()
    /**
     * Sorting by UPDATED_AT descending and keeping one row gives the most recently updated row, or
     * nothing for an empty table.
     */
    val NEWEST_QUERY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .orderBy("${CommonColumns.UPDATED_AT} DESC")
                .limit(1)
                .build()

    /**
     * Same as NEWEST_QUERY, but rows whose EXTERNAL_ID is null are never considered.
     */
    val NEWEST_QUERY_REMOTE_ONLY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .where("${CommonColumns.EXTERNAL_ID} IS NOT NULL")
                .orderBy("${CommonColumns.UPDATED_AT} DESC")
                .limit(1)
                .build()
    /**
     * A row counts as dirty only when DIRTY_AT is set and positive, so a zero value is treated
     * like null.
     */
    val DIRTY_QUERY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .where("${CommonColumns.DIRTY_AT} IS NOT NULL AND ${CommonColumns.DIRTY_AT} > 0")
                .build()
    val DIRTY_NOT_DELETED_QUERY: Query
        get() = Query.builder()
                .table(TABLE_NAME)
                .where("${CommonColumns.DELETED} = 0 AND ${CommonColumns.DIRTY_AT} IS NOT NULL AND ${CommonColumns.DIRTY_AT} > 0")
                .build()

    fun idQuery(id: Long) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns._ID} = ?")
            .whereArgs(id)
            .build()

    fun externalIdOptionalQuery(id: Long?) = Query.builder()
        .table(TABLE_NAME)
        .where("${CommonColumns.EXTERNAL_ID} = ?")
        .whereArgs(id)
        .build()

    /**
     * Non-null entry point that reuses the nullable builder unchanged.
     */
    fun externalIdQuery(id: Long) = externalIdOptionalQuery(id)
    /**
     * The ids are written into the SQL as a comma-joined literal list, so [3, 7] becomes IN (3,7)
     * rather than bound arguments.
     */
    fun idsQuery(ids: List<Long>) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns._ID} IN (${ids.joinToString(",")})")
            .build()
    fun idsExternalIdsQuery(ids: List<Long>, exIds: List<Long>) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns._ID} IN (${ids.joinToString(",")}) OR ${CommonColumns.EXTERNAL_ID} IN (${exIds.joinToString(",")})")
            .build()
    fun externalIdsQuery(ids: List<Long>) = externalIdsQuery(ids, null)
    /**
     * Ordering is added only when sort is given; it uses sort.name with no direction, which SQL
     * treats as ascending.
     */
    fun externalIdsQuery(ids: List<Long>, sort: Column?) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.EXTERNAL_ID} IN (${ids.joinToString(",")})")
            .let {
                if (sort != null) it.orderBy(sort.name) else it
            }.build()
    /**
     * The limit caps the row count, and the optional sort works as in externalIdsQuery.
     */
    fun externalIdsQueryLimit(ids: List<Long>, limit: Int, sort: Column?) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.EXTERNAL_ID} IN (${ids.joinToString(",")})")
            .limit(limit).let {
                if (sort != null) it.orderBy(sort.name) else it
            }
            .build()

    fun activeExternalIdsQuery(ids: List<Long>) = activeExternalIdsQuery(ids, null)
    /**
     * ACTIVE is compared against a bound 1. The DELETED = 0 prefix appears only for tables that
     * list DELETED, matching the rule in ACTIVE_QUERY.
     */
    fun activeExternalIdsQuery(ids: List<Long>, sort: Column?) = Query.builder()
        .table(TABLE_NAME)
        .where("${if (COLUMNS.contains(CommonColumns.DELETED)) CommonColumns.DELETED.toString() + " = 0 AND " else ""}${CommonColumns.ACTIVE} = ? AND ${CommonColumns.EXTERNAL_ID} IN (${ids.joinToString(",")})")
        .whereArgs(1)
        .let {
            if (sort != null) it.orderBy(sort.name) else it
        }.build()

    fun idsOrExternalIdsQuery(ids: List<Long>, externalIds: List<Long>) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns.EXTERNAL_ID} IN (${externalIds.joinToString(",")}) OR ${CommonColumns._ID} IN (${ids.joinToString(",")})")
            .build()
    fun idOrExternalIdQuery(id: Long, externalId: Long) = Query.builder()
            .table(TABLE_NAME)
            .where("${CommonColumns._ID} = ? OR ${CommonColumns.EXTERNAL_ID} = ?")
            .whereArgs(id, externalId)
            .build()

    /**
     * Picks the narrowest query the arguments allow. If both ids are given, either column may
     * match; if only id is given, idQuery is used. Otherwise externalId must be non-null, or the
     * !! throws NullPointerException.
     */
    fun idOrExternalIdQuery(id: Long?, externalId: Long?): Query = if (id != null && externalId != null) {
        idOrExternalIdQuery(id, externalId)
    } else if (id != null) {
        idQuery(id)
    } else {
        externalIdQuery(externalId!!)
    }

    // Matches an id inside a comma-separated id list stored in a text column
    fun whereIdInList(column: Column, id: Long) = "($column LIKE '%,$id,%' OR $column LIKE '$id,%' OR $column LIKE '%,$id' OR $column = '$id')"
    /**
     * Negates each of the four whereIdInList patterns and joins them with AND. For id 5, the text
     * "3,5,9" fails the first test and is excluded. The text "15,3" passes all four, because '5,%'
     * requires the text to start with 5.
     */
    fun whereIdNotInList(column: Column, id: Long) = "($column NOT LIKE '%,$id,%' AND $column NOT LIKE '$id,%' AND $column NOT LIKE '%,$id' AND $column != '$id')"
}
