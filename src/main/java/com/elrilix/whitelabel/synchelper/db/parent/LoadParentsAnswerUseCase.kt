/*
 * Loads the Answer records that own entries in a synchronization list but are not in it yet, then
 * adds them to the list. It collects owner ids, local and external, from entries whose ownerType
 * is ANSWER. Ids already held by ANSWER entries are dropped, and the rest go into one query on the
 * StorIOSQLite database. The rows found are converted with convertRootTo and placed ahead of the
 * input entries in the emitted list.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadParentsAnswerUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper)
    : BaseLoadParentsUseCase() {

    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        return getParentAnswer(request)
                .flatMap {
                    Observable.just(it)
                }
    }

    private fun getParentAnswer(parents: List<Synchronization>): Observable<List<Synchronization>> {
        val ids = parents
                .filter { it.ownerType == SynchronizationType.ANSWER }
                .map { it.ownerId }
                .toMutableList()
        // Owners already present as ANSWER entries are dropped so they are not loaded again. For
        // example, owner ids [5, 7] with an ANSWER entry whose localId is 7 leave [5]. removeAll
        // drops every copy of a matching id.
        ids.removeAll(parents.filter { it.type == SynchronizationType.ANSWER }.map { it.localId })

        // External ids are pruned the same way, so an exOwnerId that matches the externalId of an
        // ANSWER entry is left out of the query.
        val externalIds = parents
                .filter { it.ownerType == SynchronizationType.ANSWER }
                .map { it.exOwnerId }
                .toMutableList()
        externalIds.removeAll(parents.filter { it.type == SynchronizationType.ANSWER }.map { it.externalId })

        // Null ids are stripped from both lists before querying, and the emitted list holds the
        // converted Answer rows followed by every input entry in its original order.
        return db.getOneListAsObservable(Answer::class.java, AnswerTable.idsExternalIdsQuery(ids.filterNotNull().toList(), externalIds.filterNotNull().toList())).flatMap { items ->
            items.convertRootTo(dbScanHelper)
            Observable.just(items.convertRootTo(dbScanHelper) + parents)
        }
    }

}
