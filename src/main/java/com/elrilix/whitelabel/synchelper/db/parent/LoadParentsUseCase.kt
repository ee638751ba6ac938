/*
 * Passes a batch of synchronization items through six parent-loading steps in a fixed order and
 * logs every item of the final list under the LoadParents tag. Each step gets the list the
 * previous step emitted, including any parents it added.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import android.util.Log

import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import rx.Observable

class LoadParentsUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadParentsUseCase() {

    companion object {
        const val KEY_TAG = "LoadParents"
    }

    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        // doOnNext only logs, and the list goes on unchanged.
        return getParentItems(request).doOnNext {
            Log.d(KEY_TAG, "log current dirty and parent cash")
            logGDBData(it)
        }

    }

    private fun logGDBData(items: List<Synchronization>) = items.forEach {
        Log.d(KEY_TAG, "object: $it")
    }

     /**
      * Each call builds a new instance of every step, all sharing this class's db and
      * dbScanHelper. Changing the order changes which parents a later step sees in its input.
      */
     private fun getParentItems(items: List<Synchronization>): Observable<List<Synchronization>> {
         Log.d(KEY_TAG,"getParentItems")

         return LoadParentsGeneralUseCase(db, dbScanHelper).execute(items)
                .flatMap {
                    LoadParentsReportUseCase(db, dbScanHelper).execute(it)
                }.flatMap {
                    LoadParentsToolboxTalkUseCase(db, dbScanHelper).execute(it)
                }.flatMap {
                    LoadParentsObservationUseCase(db, dbScanHelper).execute(it)
                }.flatMap {
                    LoadParentsAnswerUseCase(db, dbScanHelper).execute( it)
                }.flatMap {
                    LoadParentsLessonUseCase(db, dbScanHelper).execute(it)
                }


    }

}
