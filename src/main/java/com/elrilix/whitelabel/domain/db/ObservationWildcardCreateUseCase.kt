/*
 * Builds a new ObservationWildcard for one observation on behalf of the current user, without
 * saving it. run copies the user into an Author, links the wildcard to the observation through its
 * _id and id, and stamps it with the current time and empty text.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.User

class ObservationWildcardCreateUseCase(val me: User?,
                                       var observation: Observation,
                                       val isVisible: Boolean): BaseUseCaseWithResult<ObservationWildcard>() {

    override fun run(): ObservationWildcard {
        // me must be set before run is called, because the !! throws a NullPointerException when
        // it is null.
        val author = Author(
            me!!.id, me.username, me.firstName, me.lastName, me.companyName)

        val wildcard = ObservationWildcard(
            _id = null,
            id = null,
            dirtyAt = null,
            isVisible = isVisible,
            externalContact = null,
            author = author,
            answerId = observation._id,
            externalObservationId = observation.id,
            isDeleted = false,
            createdAt = ISO8601Date(System.currentTimeMillis()),
            updatedAt = ISO8601Date(System.currentTimeMillis()),
            text = "")

        return wildcard
    }
}
