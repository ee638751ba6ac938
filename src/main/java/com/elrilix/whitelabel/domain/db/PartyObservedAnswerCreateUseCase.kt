/*
 * Builds a PartyObservedAnswer recording that the current user observed an answer, without saving
 * it. run turns the user into an Author and takes the client id from the user. It points at the
 * answer through its _id and id and fills in the given text, which defaults to empty.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.User

class PartyObservedAnswerCreateUseCase(
        val me: User?,
        var answer: Answer,
        val allowSoftDelete: Boolean,
        val textValue: String = ""): BaseUseCaseWithResult<PartyObservedAnswer>() {

    override fun run(): PartyObservedAnswer {
        // me must be non-null, because the !! throws otherwise; the smart cast it gives also
        // covers me.client below.
        val author = Author(
                me!!.id, me.username, me.firstName, me.lastName, me.companyName)

        val observedAnswer = PartyObservedAnswer(
            _id = null,
            id = null,
            dirtyAt = null,
            isVisible = allowSoftDelete,
            externalContact = null,
            author = author,
            client = me.client.id,
            answerId = answer._id,
            externalAnswerId = answer.id,
            partyObserved = null,
            isDeleted = false,
            createdAt = ISO8601Date(System.currentTimeMillis()),
            updatedAt = ISO8601Date(System.currentTimeMillis()),
            text = textValue)

        return observedAnswer
    }
}
