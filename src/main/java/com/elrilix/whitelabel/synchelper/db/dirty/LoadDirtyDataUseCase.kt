/*
 * Gathers Synchronization records from six dirty-data loaders into one list in a fixed order, then
 * logs each record as the list passes through. execute only adds that logging step to
 * getDirtyItems and leaves the list unchanged. Each call builds fresh loader instances and keeps
 * nothing between calls.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import android.util.Log

import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import rx.Observable

class LoadDirtyDataUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper):
        UseCase<Any?, Observable<List<Synchronization>>> {

    companion object {
        const val KEY_TAG = "LoadDirtyData"
    }

    /**
     * The request is ignored, so null or any other value gives the same result.
     */
    override fun execute(request: Any?): Observable<List<Synchronization>> {
        return  getDirtyItems().doOnNext {
            Log.d(KEY_TAG, "log current dirty cash")
            logGDBData(it)
        }
    }

    private fun logGDBData(items: List<Synchronization>) {
        items.forEach {
            Log.d(KEY_TAG, "object: ${it}")
        }
    }

    // Collects dirty items of every kind, appending each loader's result to the accumulated list
    private fun getDirtyItems(): Observable<List<Synchronization>> {
        Log.d(KEY_TAG, "getDirtyItems")
        // Each stage calls the next loader inside flatMap, once for each list it receives, so the
        // order is general, report, toolbox, observation, answer, lesson; e.g. [a] then [b, c]
        // gives [a, b, c]. If a loader emits nothing, nothing reaches the end.
        return LoadDirtyGeneralUseCase(db, dbScanHelper).execute(null).flatMap {items ->
            LoadDirtyReportUseCase(db, dbScanHelper).execute(null).flatMap {
                // items + it builds a new list and leaves the earlier stage's list as it was.
                Observable.just(items + it)
            }
        }.flatMap {items ->
            LoadDirtyToolboxUseCase(db, dbScanHelper).execute(null).flatMap {
                Observable.just(items + it)
            }
        }.flatMap { items ->
            LoadDirtyObservationUseCase(db, dbScanHelper).execute(null).flatMap {
                Observable.just(items + it)
            }
        }.flatMap { items ->
            LoadDirtyAnswerUseCase(db, dbScanHelper).execute(null).flatMap {
                Observable.just(items + it)
            }}.flatMap { items ->
            LoadDirtyLessonUseCase(db, dbScanHelper).execute(null).flatMap {
                Observable.just(items + it)
            }
        }
    }
}
