/*
 * Tracks, per database table, which local rows are being uploaded so that the same row is not
 * posted twice. Each table given to the constructor gets its own concurrent set of PostTrack
 * entries matched to rows by the model's _id. Callers check or claim rows through isPosting and
 * addPosting, and release them with removePosting once an upload ends. Every lookup scans that
 * table's set, and debug logging is switched off by ENABLE_LOGGING.
 */
package com.elrilix.whitelabel.syncmanager.postingtracker

import android.util.Log
import com.elrilix.whitelabel.db.TableCompanion
import com.elrilix.whitelabel.model.DbModel
import java.util.concurrent.ConcurrentSkipListSet

class PostingTracker(tables: List<TableCompanion>) {

    companion object {
        const val KEY_TAG = "PostingTracker"
        const val ENABLE_LOGGING = false
    }

    /**
     * The HashMap is filled only here, so later calls only read it and change just the concurrent
     * sets it holds.
     */
    private val map = HashMap<String, MutableSet<PostTrack>>().apply {
        tables.forEach {
            put(it.TABLE_NAME, ConcurrentSkipListSet())
        }
    }

    /**
     * getValue throws NoSuchElementException for a table that was not passed to the constructor.
     */
    operator fun get(table: TableCompanion) : MutableSet<PostTrack> = map.getValue(table.TABLE_NAME)

    fun <T: DbModel>isPosting(model: T, table: TableCompanion): Boolean {
        val item = getItem(model, table)
        // A found entry counts as posting only through its isActivePosting flag, so a tracked row
        // whose flag is off reads as false.
        return if (item != null) {
            item.isActivePosting.also {
                log("isPosting : $it $model")
            }
        } else {
            log("isPosting : false $model")
            false
        }
    }

    fun <T: DbModel>removePosting(model: T, table: TableCompanion) {
        removeItem(model, table)
    }

    /**
     * Returns only the models that were not already being posted, and marks each of them as
     * posting; callers should send just the returned list. Synchronized: a table's upload loop and
     * an answer's upload may hand the same dirty row over at once, and both would post it.
     */
    @Synchronized
    fun <T: DbModel>addPosting(list: List<T>, table: TableCompanion): List<T> {
        return list
            .filterNot { isPosting(it, table) }
            .also { listToPost ->
                listToPost.forEach { addPosting(it, table) }
            }
    }


    /**
     * A row already tracked gets its lastSyncTime refreshed instead of a second entry. Because the
     * list form filters with isPosting, a tracked but inactive row reaches this branch and only
     * has its time refreshed.
     */
    fun <T: DbModel>addPosting(model: T, table: TableCompanion) {
        val item = getItem(model, table)
        if(item != null) {
            item.lastSyncTime = System.currentTimeMillis()
            log("update last sync time : ${item.lastSyncTime} $model")
        } else {
            addItem(model, table)
        }
    }


// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// HELPERS
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private fun<T: DbModel> addItem(model: T, table: TableCompanion) {
        get(table).add(
            PostTrack(
                table.TABLE_NAME,
                model._id!!
            ).also {
                // The entry keeps the table name and the model's _id; the !! above throws
                // NullPointerException for a model that has no local id yet.
                log("addItem : $it, model: $model")
            }
        )
        logTableInfo(table)
    }

    private fun<T: DbModel> removeItem(model: T, table: TableCompanion) {
        // Removing a row that is not tracked does nothing.
        getItem(model, table)?.let { item ->
            get(table).also {
                log("removeItem : $model")
                it.remove(item)
                logTableInfo(table)
            }
        }
    }

    private fun<T: DbModel> getItem(model: T, table: TableCompanion) : PostTrack? {
        // Linear scan that returns the first entry whose localId equals the model's _id.
        return get(table).find { it.localId == model._id }.also {
            log("getItem item $it model: $model")
        }
    }

    private fun logTableInfo(table: TableCompanion) {
        log("logTableInfo : ${table.TABLE_NAME}")
        map.getValue(table.TABLE_NAME).forEach {
            log("item - - -> $it")
        }
    }

    private fun log(message: String) {
        if (ENABLE_LOGGING) {
            Log.d(KEY_TAG, message)
        }
    }
}
