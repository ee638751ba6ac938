/*
 * Stores the locally saved Observation through PostDataManager.updateObservation, passing the
 * server's id, clientObjectKey and updatedAt from the response; the response object itself is not
 * stored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import rx.Observable

internal class PostObservationFunction(private val manager: PostDataManager, private val savedObservation: Observation) : Function1<Observation, Observable<out Observation>> {
    override fun invoke(observation: Observation): Observable<out Observation> {
        return manager.updateObservation(savedObservation, Observation::class.java, observation.id, observation.clientObjectKey, observation.updatedAt)
    }
}
