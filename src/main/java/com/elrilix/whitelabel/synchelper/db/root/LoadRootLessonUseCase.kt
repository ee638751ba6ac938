/*
 * Builds the sync list for one lesson. The lesson's own record is looked up and passed, as a
 * one-element list, to the base class's image step for lesson owners. The result is then regrouped
 * by type.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadRootLessonUseCase(override val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadRootUseCase(db, dbScanHelper) {

    override fun execute(obj: DirtyStateDbModel): Observable<List<Synchronization>> {
        // A non-Lesson argument fails this cast, and a null lookup result fails the !! below,
        // before any Observable exists.
        val lesson: Lesson = obj as Lesson
        val rootRecord = dbScanHelper.getLessonWithTitle(lesson)

        return loadLessonChildItems(listOf(rootRecord!!))
    }

    private fun loadLessonChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {

        val observable = getChildImage(rootList, SynchronizationType.LESSON, ImageOwnerType.LESSON)
            .flatMap {
                // Lesson records come before image records, and each keeps its relative order; any
                // other type is dropped. Example: [IMAGE a, LESSON r, IMAGE b] becomes [LESSON r,
                // IMAGE a, IMAGE b].
                Observable.just(
                    it.filter { rootList -> rootList.type == SynchronizationType.LESSON }
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.IMAGE })
                )
            }
        return observable
    }
}
