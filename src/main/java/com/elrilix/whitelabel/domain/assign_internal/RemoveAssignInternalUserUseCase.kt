/*
 * Unassigns one internal user from an answer. It finds the answer's InAssignee2Answer row whose
 * user equals user.id. That row is saved through dbMetadata flagged deleted with a new dirtyAt, so
 * it is updated rather than removed.
 */
package com.elrilix.whitelabel.domain.assign_internal

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class RemoveAssignInternalUserUseCase(
    val user: InternalUser,
    var answer: Answer,
    val db: StorIOSQLite,
    var dbMetadata: DbMetadataHelper)
    : BaseUseCase() {

    private fun getInternalAssignees(): List<InAssignee2Answer> {
        return db
            .getListBlocking(InAssignee2Answer::class.java,
                InAssignee2AnswerTable.answerQuery(answer._id, answer.id))
    }

    override fun run() {
        val internalAssignees = getInternalAssignees()
        var changed = false
        var assignee: InAssignee2Answer? = internalAssignees.find { it.user == user.id }
        // With no matching row nothing is written; a row already flagged deleted still counts as
        // changed and is rewritten with a fresh dirtyAt.
        if (assignee != null) {
            assignee.isDeleted = false
            changed = true
        }
        if (changed) {
            // This value overrides the false set above, so the saved row always ends up deleted.
            assignee!!.isDeleted = true
            assignee!!.dirtyAt = System.currentTimeMillis()
            dbMetadata.putBlocking(assignee!!)
        }
    }

}
