/*
 * Loads the signatures and then the sketches that own entries in a synchronization list but are
 * not in it yet. Each step collects the local and external owner ids of entries whose ownerType is
 * SIGNATURE or SKETCH. It drops ids already held by entries of that type and queries that table
 * with the rest. It then puts the converted rows ahead of its input list. The sketch step reads
 * the output of the signature step, so the two must run in this order.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadParentsGeneralUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadParentsUseCase() {

    /**
     * Because the sketch lookup runs on the list the signature lookup returns, SKETCH owners named
     * by the converted signature entries are also looked up, and sketches already loaded are
     * skipped.
     */
    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        return getParentSignature(request)
                .flatMap { signatures ->
                    getParentSketch(signatures).flatMap {
                        Observable.just(it)
                    }
                }
    }

    private fun getParentSignature(parents: List<Synchronization>): Observable<List<Synchronization>> {
        val ids = parents
                .filter { it.ownerType == SynchronizationType.SIGNATURE }
                .map { it.ownerId }
                .toMutableList()
        // For example, owner ids [3, 3, 9] with a SIGNATURE entry whose localId is 3 leave [9],
        // since removeAll drops every copy of a matching id.
        ids.removeAll(parents.filter { it.type == SynchronizationType.SIGNATURE }.map { it.localId })

        val externalIds = parents
                .filter { it.ownerType == SynchronizationType.SIGNATURE }
                .map { it.exOwnerId }
                .toMutableList()
        externalIds.removeAll(parents.filter { it.type == SynchronizationType.SIGNATURE }.map { it.externalId })

        // Null ids are removed before the query, and the result is the converted Signature rows
        // followed by all input entries.
        return db.getOneListAsObservable(Signature::class.java, SignatureTable.idsExternalIdsQuery(ids.filterNotNull().toList(), externalIds.filterNotNull().toList())).flatMap { items ->
            items.convertRootTo(dbScanHelper)
            Observable.just(items.convertRootTo(dbScanHelper) + parents)
        }
    }

    private fun getParentSketch(parents: List<Synchronization>): Observable<List<Synchronization>> {
        val ids = parents
                .filter { it.ownerType == SynchronizationType.SKETCH }
                .map { it.ownerId }
                .toMutableList()
        ids.removeAll(parents.filter { it.type == SynchronizationType.SKETCH }.map { it.localId })

        val externalIds = parents
                .filter { it.ownerType == SynchronizationType.SKETCH }
                .map { it.exOwnerId }
                .toMutableList()
        externalIds.removeAll(parents.filter { it.type == SynchronizationType.SKETCH }.map { it.externalId })

        // The sketch rows go ahead of the list from the signature step, so the final order is
        // sketches, then signatures, then the original entries.
        return db.getOneListAsObservable(Sketch::class.java, SketchTable.idsExternalIdsQuery(ids.filterNotNull().toList(), externalIds.filterNotNull().toList())).flatMap { items ->
            items.convertRootTo(dbScanHelper)
            Observable.just(items.convertRootTo(dbScanHelper) + parents)
        }
    }

}
