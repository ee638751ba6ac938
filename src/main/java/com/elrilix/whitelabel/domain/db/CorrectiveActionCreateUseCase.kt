/*
 * Builds an unsaved corrective action tied to an answer through both its local and server ids,
 * with the given user as author. Nothing touches the database, and dirtyAt stays null, so the
 * action is not marked dirty.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.User

/**
 * Builds an empty corrective action on an answer and returns it without storing it; the caller
 * stores it when the answer is saved. allowSoftDelete is the action's visibility, as for the
 * sibling create use cases.
 */
class CorrectiveActionCreateUseCase(
    val me: User?,
    var answer: Answer,
    val allowSoftDelete: Boolean
) : BaseUseCaseWithResult<CorrectiveAction>() {

    override fun run(): CorrectiveAction {
        // me must be non-null; the !! throws before anything is built.
        val author = Author(me!!.id, me.username, me.firstName, me.lastName, me.companyName)
        // Either answer id may be null; for example, an answer not yet stored gives a null
        // answerId. createdAt and updatedAt come from two separate clock reads, so they can differ
        // by a millisecond.
        return CorrectiveAction(
            _id = null,
            id = null,
            dirtyAt = null,
            isVisible = allowSoftDelete,
            externalContact = null,
            author = author,
            answerId = answer._id,
            externalAnswerId = answer.id,
            isDeleted = false,
            updatedAt = ISO8601Date(System.currentTimeMillis()),
            createdAt = ISO8601Date(System.currentTimeMillis()),
            text = ""
        )
    }
}
