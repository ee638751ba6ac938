/*
 * Assigns an external user to an answer. It finds or creates the ExAssignee2Answer link row and
 * saves it through DbMetadataHelper only when something changed. Existing links are loaded with
 * the answer's local and server ids, and a match is made on either the user's server id or local
 * id. The Boolean result is true exactly when a write took place.
 */
package com.elrilix.whitelabel.domain.assign_external

import android.util.Log
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.ISO8601Date
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class AddAssignExternalUserUseCase(val user: ExternalUser, var answer: Answer, val db: StorIOSQLite,
                                   var dbMetadata: DbMetadataHelper) : BaseUseCaseWithResult<Boolean>() {

    private fun getExternalAssignees(): List<ExAssignee2Answer> {
        return db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(answer._id, answer.id))
    }

    override fun run(): Boolean {
        Log.d("AssignExternalVM", "AddAssignExternalUserUseCase run: ${user}")
        var syncNeeded = false

        // A user with no server id is saved first. The !! on user._id below throws if it is still
        // null after this step.
        if (user.id == null) {
            Log.d("AssignExternalVM", "dbMetadata.putBlocking user: ${user}")
            dbMetadata.putBlocking(user)
        }

        val found = getExternalAssignees().firstOrNull { (user.id != null && it.userId == user.id) || (user._id != null && it.localUserId == user._id)}
        val exAssignee = if (found == null) {
            syncNeeded = true
            ExAssignee2Answer(answer._id, answer.id, user._id!!, user.id, ISO8601Date())
        } else {
            // A live existing link needs no write, so the method returns false and leaves the row
            // untouched.
            if (found.isDeleted) {
                syncNeeded = true
            }
            found
        }
        if (syncNeeded) {
            Log.d("AssignExternalVM", "dbMetadata.putBlocking exAssignee: ${exAssignee}")
            // Revives a soft-deleted link (or marks a new one live) and stamps dirtyAt with the
            // current time.
            dbMetadata.putBlocking(exAssignee.apply { isDeleted = false; dirtyAt = System.currentTimeMillis() })
        }
        return syncNeeded
    }
}
