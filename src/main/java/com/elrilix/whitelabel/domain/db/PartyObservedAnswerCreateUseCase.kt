package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.User

/**
 * Builds an in-memory observed answer for an answer and returns it without storing it.
 */
class PartyObservedAnswerCreateUseCase(
        val me: User?,
        var answer: Answer,
        val isVisible: Boolean,
        val text: String = ""): BaseUseCaseWithResult<PartyObservedAnswer>() {

    override fun run(): PartyObservedAnswer {
        // me must be non-null; the !! throws otherwise, and the project id below is also read from
        // me.client.
        val author = Author(
                me!!.id, me.username, me.firstName, me.lastName, me.companyName)

        // created and updated come from two separate clock reads, so they can differ by a
        // millisecond.
        val observedAnswer = PartyObservedAnswer(
            eventTime = null,
            reviewed = null,
            personId = null,
            visible = isVisible,
            createdviaApp = null,
            author = author,
            projectId = me.client.id,
            answerLocalId = answer._id,
            answerId = answer.id,
            attachedLocal = null,
            deleted = false,
            created = ISO8601Date(System.currentTimeMillis()),
            updated = ISO8601Date(System.currentTimeMillis()),
            observedText = text)

        return observedAnswer
    }
}
