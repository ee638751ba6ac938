/*
 * Marks the given external users as no longer assigned to one answer. It loads that answer's
 * ExAssignee2Answer rows once and matches each user to a row. Each matched row is flagged deleted
 * with a new dirtyAt timestamp. All changed rows are then written through dbMetadata in a single
 * batch.
 */
package com.elrilix.whitelabel.domain.assign_external

import android.util.Log

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class RemoveAssignExternalUsersListUseCase(
    val users: List<ExternalUser>,
    var answer: Answer,
    val db: StorIOSQLite,
    var dbMetadata: DbMetadataHelper)
    : BaseUseCase() {

    /**
     * Runs one blocking query built by answerQuery from both answer._id and answer.id; run calls
     * it once, so every user is matched against the same loaded rows.
     */
    private fun getExternalAssignees(): List<ExAssignee2Answer> {
        return db
            .getListBlocking(ExAssignee2Answer::class.java,
                ExAssignee2AnswerTable.answerQuery(answer._id, answer.id))
    }

    override fun run() {
        val externalAssignees = getExternalAssignees()
        val itemsToSave = mutableListOf<ExAssignee2Answer>()
        users.forEach { user ->
            Log.d("AssignExternalVM", "RemoveAssignExternalUserUseCase run: $user" )
            var changed = false
            // A row matches on userId when user.id is set, or on localUserId when user._id is set;
            // a user with both null matches nothing, and if several rows qualify only the first is
            // changed.
            var assignee: ExAssignee2Answer? = externalAssignees.find {
                (user.id != null && it.userId == user.id) || (user._id != null && it.localUserId == user._id)
            }
            if (assignee != null) {
                assignee.isDeleted = false
                changed = true
            }
            if (changed) {
                assignee!!.isDeleted = true
                assignee!!.dirtyAt = System.currentTimeMillis()
                itemsToSave.add(assignee!!)
            }
        }
        // Skips the write when nothing matched, for example with an empty users list, so
        // putListBlocking never gets an empty list.
        if (itemsToSave.isNotEmpty()) {
            dbMetadata.putListBlocking(itemsToSave)
        }
    }

}
