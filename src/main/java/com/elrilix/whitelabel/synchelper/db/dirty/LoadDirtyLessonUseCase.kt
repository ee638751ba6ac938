/*
 * Finds lessons flagged by the lesson table's dirty query and turns each non-temporary one into a
 * Synchronization through DBScanHelper. The results are emitted as one list from the UseCase entry
 * point.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadDirtyLessonUseCase(val db: StorIOSQLite,
                             private val dbScanHelper: DBScanHelper) : UseCase<Any?, Observable<List<Synchronization>>> {

    /**
     * The request argument is never read. Each call builds a fresh query observable, so the
     * database is only hit once something subscribes.
     */
    override fun execute(request: Any?) = getDirtyLessons()

    /**
     * DB Request 1 (DIRTY)
     *  - LESSON
     */
    private fun getDirtyLessons() = db.getOneListAsObservable(Lesson::class.java, LessonTable.DIRTY_QUERY)
            .flatMap { lessons ->
                val result = mutableListOf<Synchronization>()
                lessons.forEach { lesson ->
                    if (!lesson.temporary) {
                        // A null from the helper drops that lesson without error, so the list can
                        // be shorter than the number of non-temporary dirty lessons.
                        dbScanHelper.getLessonWithTitle(lesson)?.let {
                            result.add(it)
                        }
                    }
                }
                // The emitted list holds the helper results for the non-temporary rows the dirty
                // query returned.
                Observable.just<List<Synchronization>>(result)
            }
}
