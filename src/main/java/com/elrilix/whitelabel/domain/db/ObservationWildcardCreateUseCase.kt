package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.User

/**
 * Builds an in-memory wildcard for an observation and returns it without storing it; persisting is
 * left to the caller.
 */
class ObservationWildcardCreateUseCase(val me: User?,
                                       var observation: Observation,
                                       val isVisible: Boolean): BaseUseCaseWithResult<ObservationWildcard>() {

    override fun run(): ObservationWildcard {
        // me must be non-null here, or the !! throws a NullPointerException before anything is
        // built.
        val author = Author(
            me!!.id, me.username, me.firstName, me.lastName, me.companyName)

        // Both local _id and server id are copied, so the wildcard can be linked whether or not
        // the observation has synced yet.
        val wildcard = ObservationWildcard(
            eventTime = null,
            reviewed = null,
            personId = null,
            visible = isVisible,
            createdviaApp = null,
            author = author,
            observationLocalId = observation._id,
            observationId = observation.id,
            deleted = false,
            created = ISO8601Date(System.currentTimeMillis()),
            updated = ISO8601Date(System.currentTimeMillis()),
            description = "")

        return wildcard
    }
}
