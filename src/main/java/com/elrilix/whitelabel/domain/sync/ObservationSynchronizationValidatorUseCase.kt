package com.elrilix.whitelabel.domain.sync

import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * A subclass of [BaseUseCaseWithResult] which returns an [Observation] by localId or by externalId wrapped in [Synchronization]
 */
class ObservationSynchronizationValidatorUseCase(val synchronization: Synchronization, val db: StorIOSQLite, val userId: Long) : BaseUseCaseWithResult<Observation?>() {

    /**
     * Returns null for any synchronization that is not of type OBSERVATION, so other
     * synchronization kinds never reach the database lookup.
     */
    override fun run(): Observation? {
        if (synchronization.type != SynchronizationType.OBSERVATION) {
            return null
        }
        val observation = queryObservation(synchronization.localId, synchronization.externalId)
        // Observations without an author are accepted; otherwise the author must be the current user
        if (observation.user != null && observation.user?.id != userId) {
            return null
        }
        return observation
    }

    /**
     * The local id wins when both ids are present. If it is null, externalId must be non-null, and
     * the row must exist; otherwise `!!` throws instead of returning null.
     */
    private fun queryObservation(id: Long?, externalId: Long?): Observation = if (id != null) {
        db.getBlocking(Observation::class.java, ObservationTable.idQuery(id))!!
    } else {
        db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(externalId!!))!!
    }
}
