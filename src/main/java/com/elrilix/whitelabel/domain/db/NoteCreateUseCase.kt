/*
 * Builds an unsaved note linked to an answer through both its local and server ids, with the given
 * user as author. The database is never touched, and dirtyAt stays null.
 */
package com.elrilix.whitelabel.domain.db

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.User

/**
 * Builds an empty note on an answer and returns it without storing it; the caller stores it when
 * the answer is saved. allowSoftDelete is the note's visibility, as for the sibling create use
 * cases.
 */
class NoteCreateUseCase(
    val me: User?,
    var answer: Answer,
    val allowSoftDelete: Boolean
) : BaseUseCaseWithResult<Note>() {

    override fun run(): Note {
        // me must be non-null; the !! throws before anything is built.
        val author = Author(me!!.id, me.username, me.firstName, me.lastName, me.companyName)
        // Both answer ids are copied as they are, so either may be null. The two clock reads can
        // leave createdAt and updatedAt a millisecond apart.
        return Note(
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
