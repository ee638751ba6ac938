/*
 * Assigns one internal user to an answer. It loads the answer's InAssignee2Answer rows and creates
 * a row if none points at the user, or revives a row flagged deleted. The row is saved through
 * dbMetadata, and the result reports whether anything was written.
 */
package com.elrilix.whitelabel.domain.assign_internal

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class AddAssignInternalUserUseCase(
    val user: InternalUser,
    var answer: Answer,
    val db: StorIOSQLite,
    var dbMetadata: DbMetadataHelper)
    : BaseUseCaseWithResult<Boolean>() {

    private fun getInternalAssignees(): List<InAssignee2Answer> {
        return db
            .getListBlocking(InAssignee2Answer::class.java,
                InAssignee2AnswerTable.answerQuery(answer._id, answer.id))
    }

    override fun run(): Boolean {
        val internalAssignees = getInternalAssignees()
        var changed = false
        // Matches only on user.id; when no row matches, user.id must be non-null, since the
        // constructor below takes user.id!!.
        var assignee: InAssignee2Answer? = internalAssignees.find { it.user == user.id }
        if (assignee == null) {
            assignee = InAssignee2Answer(answer._id, answer.id, user.id!!, ISO8601Date())
            changed = true
        } else if (assignee!!.isDeleted == true) {
            changed = true
        }
        // Both a new and a revived row get isDeleted false and a current dirtyAt before
        // putBlocking.
        if (changed) {
            assignee!!.isDeleted = false
            assignee!!.dirtyAt = System.currentTimeMillis()
            dbMetadata.putBlocking(assignee!!)
        }
        // True means a row was created or undeleted.
        return changed
    }

}
