/*
 * Unassigns a list of internal users from one answer. It loads the answer's InAssignee2Answer rows
 * once and flags each row matched to a user as deleted with a new dirtyAt. All changed rows are
 * saved together through putListBlocking.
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

class RemoveAssignInternalUsersListUseCase(
    val users: List<InternalUser>,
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
        val itemsToSave = mutableListOf<InAssignee2Answer>()
        users.forEach { user ->
            var changed = false
            // Matches on user.id only, unlike the external list use case, which also tries a local
            // id; users without a row are skipped.
            var assignee: InAssignee2Answer? = internalAssignees.find { it.user == user.id }
            if (assignee != null) {
                assignee.isDeleted = false
                changed = true
            }
            if (changed) {
                assignee!!.isDeleted = true
                // Each row reads the clock separately, so rows in one batch can carry slightly
                // different dirtyAt values.
                assignee!!.dirtyAt = System.currentTimeMillis()
                itemsToSave.add(assignee!!)
            }
        }
        // Avoids a database call when no user had a row, including when users is empty.
        if (itemsToSave.isNotEmpty()) {
            dbMetadata.putListBlocking(itemsToSave)
        }
    }

}
