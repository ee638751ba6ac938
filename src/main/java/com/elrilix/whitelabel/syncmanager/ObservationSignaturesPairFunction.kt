/*
 * Pairs each incoming Observation with the signature list fixed at construction; every resulting
 * Pair holds that same list instance.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Signature
import kotlin.Pair

internal class ObservationSignaturesPairFunction(private val signatures: List<Signature>) : Function1<Observation, Pair<Observation, List<Signature>>> {
    override fun invoke(observation: Observation): Pair<Observation, List<Signature>>
            = Pair(observation, signatures)
}
