/*
 * Builds the sync list for one answer. The answer's own record is looked up and wrapped in a
 * one-element list, which runs through the base class's child steps in a fixed order. Each flatMap
 * receives the list emitted by the step before it. A final step regroups the records by type.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadRootAnswerUseCase(override val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadRootUseCase(db, dbScanHelper) {

    override fun execute(obj: DirtyStateDbModel): Observable<List<Synchronization>> {

        // A non-Answer argument fails this cast with ClassCastException, and a null lookup fails
        // the !! below with NullPointerException, both before any Observable is built.
        val answer: Answer = obj as Answer
        val rootRecords = dbScanHelper.getAnswerWithTitle(answer)

        return loadAnswerChildItems(listOf(rootRecords!!))
    }

    private fun loadAnswerChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        val observable = getChildImage(rootList, SynchronizationType.ANSWER, ImageOwnerType.ANSWER)
            .flatMap { getChildNote(it) }
            .flatMap { getChildCorrectiveAction(it) }
            .flatMap { getChildPartyObservedAnswer(it) }
            .flatMap { getChildInternalAssignees(it) }
            .flatMap { getChildExternalAssignees(it) }
            .flatMap {
                // Order is answer, image, note, corrective action, party observed answer, internal
                // assignee, then external assignee, keeping order within each type; other types
                // are dropped. Example: [NOTE n, ANSWER a, IMAGE i] becomes [ANSWER a, IMAGE i,
                // NOTE n].
                Observable.just(
                    it.filter { rootList -> rootList.type == SynchronizationType.ANSWER }
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.IMAGE })
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.NOTE })
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.CORRECTIVE_ACTION })
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.PARTY_OBSERVED_ANSWER })
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.INTERNAL_ASSIGNEE })
                        .plus(it.filter { rootList -> rootList.type == SynchronizationType.EXTERNAL_ASSIGNEE })
                )
            }

        return observable
    }


}
