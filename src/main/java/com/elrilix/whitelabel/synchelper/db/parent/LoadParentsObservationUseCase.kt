/*
 * Adds parent observations to a batch of synchronization items: observation owner ids not already
 * in the batch are looked up, and an entry built for each loaded Observation is put before the
 * original items.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadParentsObservationUseCase constructor(
    val db: StorIOSQLite,
    private val dbScanHelper: DBScanHelper
) : BaseLoadParentsUseCase() {

    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        return getParentObservation(request).flatMap{ Observable.just(it)}
    }

    private fun getParentObservation(items: List<Synchronization>): Observable<List<Synchronization>>{
        val obIds = items.filter { it.ownerType == SynchronizationType.OBSERVATION }
            .map { it.ownerId }.toMutableList()
        // Owners already in the batch as observation items are removed so they are not loaded
        // again; owners [3, 8] with an observation item of local id 3 leave [8].
        obIds.removeAll(items.filter { it.type == SynchronizationType.OBSERVATION }.map { it.localId })
        val obExIds = items.filter{it.ownerType == SynchronizationType.OBSERVATION}.map{it.exOwnerId}.toMutableList()
        // External owner ids are reduced the same way, against the external ids of the batch's
        // observation items.
        obExIds.removeAll(items.filter { it.type == SynchronizationType.OBSERVATION }.map { it.externalId })

        // Null ids are dropped before the local and external id lists go into a single query.
        return db.getOneListAsObservable(Observation::class.java, ObservationTable.idsExternalIdsQuery(obIds.filterNotNull(), obExIds.filterNotNull())).flatMap {
            val syncs = ArrayList<Synchronization>()
            it.forEach {
                // Observations for which the helper returns null get no entry.
                dbScanHelper.getObservationWithTitle(it)?.let{syncs.add(it)}
            }
            Observable.just(syncs.toList() + items)
        }
    }
}
