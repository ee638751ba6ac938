/*
 * Both maps are concurrent, so each get or put is atomic on its own, but a table's count and its
 * fetch flag are never updated together. setCount replaces a table's count rather than adding to
 * it, and on a table not given to the constructor it creates the entry.
 */
package com.elrilix.whitelabel.syncmanager.dirtytracker

import android.util.Log
import com.elrilix.whitelabel.db.TableCompanion
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps, for each table, how many rows are dirty and whether a fetch was held back while it had
 * dirty rows. Entries are keyed by table name; a table not passed to the constructor counts as
 * clean with no fetch required.
 */
class DirtyTracker(tables: List<TableCompanion>) {

    companion object {
        const val KEY_TAG = "DirtyTracker"
    }

    private val counts = ConcurrentHashMap<String, Int>()
    private val fetchRequired = ConcurrentHashMap<String, Boolean>()

    init {
        tables.forEach {
            counts[it.TABLE_NAME] = 0
            fetchRequired[it.TABLE_NAME] = false
        }
    }

    /**
     * Sums the current counts on each read, so counts 3 and 2 give 5; a setCount running at the
     * same time may or may not be seen.
     */
    val allDirtyCount: Int
        get() = counts.values.sum()

    fun hasDirty(table: TableCompanion): Boolean = (counts[table.TABLE_NAME] ?: 0) > 0

    fun setCount(count: Int, table: TableCompanion) {
        counts[table.TABLE_NAME] = count
    }

    fun requireFetch(table: TableCompanion): Boolean = fetchRequired[table.TABLE_NAME] ?: false

    fun setRequireFetch(require: Boolean, table: TableCompanion) {
        fetchRequired[table.TABLE_NAME] = require
    }

    fun logData() {
        Log.d(KEY_TAG, "all dirty count: $allDirtyCount")
        // Only tables with a count entry are logged; a table set only through setRequireFetch is
        // left out.
        counts.forEach { (table, count) ->
            Log.d(KEY_TAG, "$table dirty: $count requireFetch: ${fetchRequired[table]}")
        }
    }
}
