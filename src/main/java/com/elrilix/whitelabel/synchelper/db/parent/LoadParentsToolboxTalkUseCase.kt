/*
 * Finds the toolbox talks that synchronization items name as their owner but that are not in the
 * batch themselves, and puts them in front of the batch. Owner ids are matched by both local and
 * external id, and DBScanHelper turns each loaded talk into a Synchronization.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import rx.Observable

class LoadParentsToolboxTalkUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadParentsUseCase() {
    /**
     * The flatMap re-emits each list unchanged, so the caller gets exactly what
     * getParentToolboxTalk emits.
     */
    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {

        return getParentToolboxTalk(request).flatMap {
            Observable.just(it)
        }
    }

    /**
     * Example: with owner ids [5, 7] and one item of type TOOLBOX_TALK with local id 5, only 7 is
     * queried; external ids are filtered the same way, and nulls are dropped after removal.
     */
    private fun getParentToolboxTalk(items: List<Synchronization>): Observable<List<Synchronization>> {
        // Load parent toolbox talks referenced by the items that are not already part of the request
        return db.getOneListAsObservable(ToolboxTalk::class.java,
                ToolboxTalkTable.idsExternalIdsQuery(
                        items.filter { it.ownerType == SynchronizationType.TOOLBOX_TALK }.map { it.ownerId }
                        .toMutableList().also { list -> list.removeAll(items.filter { it.type == SynchronizationType.TOOLBOX_TALK }.map { it.localId }) }.filterNotNull().toList(),

                        items.filter { it.ownerType == SynchronizationType.TOOLBOX_TALK }.map { it.exOwnerId }
                        .toMutableList().also { list -> list.removeAll(items.filter { it.type ==SynchronizationType.TOOLBOX_TALK }.map { it.externalId}) }.filterNotNull().toList()
                ))
                .flatMap { obs ->
                    val modifiedList = mutableListOf<Synchronization>()
                    // A talk for which getToolboxTalkWithTitle returns null is skipped, so fewer
                    // parents than rows found may be added.
                    obs.forEach { talk ->
                        dbScanHelper.getToolboxTalkWithTitle(talk)?.let { modifiedList.add(it) }
                    }
                    // Parents come first, then the original items, which are kept even when no
                    // talk is found.
                    Observable.just(modifiedList.toList() + items)
                }


    }
}
