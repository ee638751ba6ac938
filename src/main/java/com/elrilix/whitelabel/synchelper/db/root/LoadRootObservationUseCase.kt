/*
 * Builds the sync list for one observation. Its own record is looked up and passed, as a
 * one-element list, through the base class's signature, observation-note and wildcard steps, each
 * receiving the previous step's list.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadRootObservationUseCase(override val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadRootUseCase(db, dbScanHelper) {

    override fun execute(obj: DirtyStateDbModel): Observable<List<Synchronization>> {
        // Throws ClassCastException for a non-Observation, and NullPointerException at the !! if
        // the lookup returns null.
        val observation: Observation = obj as Observation
        val rootRecord = dbScanHelper.getObservationWithTitle(observation)

        return loadObservationChildItems(listOf(rootRecord!!))
    }

    private fun loadObservationChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        // No regrouping by type follows, so the emitted order is whatever the wildcard step
        // produces.
        val observable = getChildSignature(rootList, SynchronizationType.OBSERVATION, SignatureOwnerType.OBSERVATION)
            .flatMap { getChildObservationNote(it) }
            .flatMap { getChildObservationWildcard(it) }

        return observable
    }
}
