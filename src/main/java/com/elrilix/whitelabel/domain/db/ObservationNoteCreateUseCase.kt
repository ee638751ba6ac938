/*
 * Builds an ObservationNote in memory for an observation, authored by the given user. run does not
 * save the note; it only returns it.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.User

class ObservationNoteCreateUseCase(
    val me: User?,
    var observation: Observation,
    val isVisible: Boolean,
    val text: String
) : BaseUseCaseWithResult<ObservationNote>() {

    override fun run(): ObservationNote {
        // Throws if me is null.
        val author =
            Author(me!!.id, me.username, me.firstName, me.lastName, me.companyName)
        // answerId takes the observation's local _id and externalObservationId takes its id.
        // dirtyAt stays null, and the two timestamps come from separate clock reads.
        val observationNote = ObservationNote(
            _id = null,
            id = null,
            dirtyAt = null,
            isVisible = isVisible,
            externalContact = null,
            author = author,
            answerId = observation._id,
            externalObservationId = observation.id,
            isDeleted = false,
            updatedAt = ISO8601Date(System.currentTimeMillis()),
            createdAt = ISO8601Date(System.currentTimeMillis()),
            text = text
        )
        return observationNote
    }

}
