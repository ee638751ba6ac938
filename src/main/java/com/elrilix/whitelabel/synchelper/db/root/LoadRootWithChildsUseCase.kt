/*
 * Picks the loader by the runtime type of a dirty record. Every root kind gets a use case built
 * from the same StorIO database and DBScanHelper, and that use case's Observable is returned
 * unchanged. Any other record gives a single empty list rather than an error.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.validator.root.AnswerSyncWrapper
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

/**
 * Loads a root item together with all its children, using the root use case of the item's type.
 * An answer wrapped for validation is unwrapped first. Items that are no root give an empty list.
 */
class LoadRootWithChildsUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) {

    /**
     * A new use case object is built on every call, so nothing is cached between calls.
     */
    fun execute(obj: DirtyStateDbModel): Observable<List<Synchronization>> {
        // AnswerSyncWrapper needs its own branch because it holds an Answer but is not one, so the
        // Answer branch never matches it. For example, a wrapper around answer A is loaded exactly
        // as A itself.
        return when (obj) {
            is Report -> LoadRootReportUseCase(db, dbScanHelper).execute(obj)
            is ToolboxTalk -> LoadRootToolboxTalkUseCase(db, dbScanHelper).execute(obj)
            is Observation -> LoadRootObservationUseCase(db, dbScanHelper).execute(obj)
            is Answer -> LoadRootAnswerUseCase(db, dbScanHelper).execute(obj)
            is AnswerSyncWrapper -> LoadRootAnswerUseCase(db, dbScanHelper).execute(obj.answer)
            is Lesson -> LoadRootLessonUseCase(db, dbScanHelper).execute(obj)
            else -> Observable.just(emptyList())
        }
    }
}
