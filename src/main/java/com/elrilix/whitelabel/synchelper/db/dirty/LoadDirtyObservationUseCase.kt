/*
 * Gathers pending observation data for sync from three dirty queries, covering notes, wildcards
 * and observations, and joins them into one Synchronization list. Notes and wildcards are mapped
 * in bulk with convertTo. Observations go one by one through DBScanHelper, and temporary ones are
 * skipped. execute chains the queries with flatMap, so a later query is only subscribed once an
 * earlier stage has emitted, and each emission there yields its own combined list.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadDirtyObservationUseCase(val db: StorIOSQLite,
                                  private val dbScanHelper: DBScanHelper):
        UseCase<Any?, Observable<List<Synchronization>>> {

    /**
     * The combined list keeps stage order: notes, then wildcards, then observations. For example,
     * 2 notes, 1 wildcard and 3 titled observations give 6 items, with the notes at indexes 0 and
     * 1 and the observations at 3 to 5.
     */
    override fun execute(request: Any?) =
            getDirtyObservationNotes()
                    .flatMap { prev -> getDirtyObservationWildcards().flatMap { Observable.just(prev + it) }}
                    .flatMap { prev -> getDirtyObservations().flatMap { Observable.just(prev + it) }}

    /**
     * DB Request 1 (DIRTY)
     *  - OBSERVATION_NOTE
     */
    private fun getDirtyObservationNotes(): Observable<List<Synchronization>> =
            db.getOneListAsObservable(ObservationNote::class.java, ObservationNoteTable.DIRTY_QUERY)
                    .flatMap { notes -> Observable.just(notes.convertTo()) }

    /**
     * DB Request 2 (DIRTY)
     *  - OBSERVATION_WILDCARD
     */
    private fun getDirtyObservationWildcards() =
        db.getOneListAsObservable(ObservationWildcard::class.java, ObservationWildcardTable.DIRTY_QUERY)
                .flatMap { wildcards -> Observable.just(wildcards.convertTo()) }

    /**
     * DB Request 3 (DIRTY)
     *  - OBSERVATION
     */
    private fun getDirtyObservations() =
            db.getOneListAsObservable(Observation::class.java, ObservationTable.DIRTY_QUERY)
                    .flatMap { observations ->
                        val result = mutableListOf<Synchronization>()
                        observations.forEach { observation ->
                            if (!observation.temporary) {
                                // Temporary observations never reach the helper. A null result
                                // skips that observation.
                                dbScanHelper.getObservationWithTitle(observation)?.let {
                                    result.add(it)
                                }
                            }
                        }
                        // The emitted list holds the titled results for the non-temporary dirty
                        // observations. An empty query result adds nothing to the combined list
                        // built in execute.
                        Observable.just(result)
                    }
}
