/*
 * Unassigns an external user from an answer by soft-deleting the matching ExAssignee2Answer link.
 * Links are found the same way as when adding: by the answer's local and server ids, then by the
 * user's server or local id. If nothing matches, nothing is written.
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

class RemoveAssignExternalUserUseCase (val user: ExternalUser, var answer: Answer, val db: StorIOSQLite,
                                        var dbMetadata: DbMetadataHelper) : BaseUseCase() {

    private fun getExternalAssignees(): List<ExAssignee2Answer> {
        return db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(answer._id, answer.id))
    }

    override fun run() {
        Log.d("AssignExternalVM", "RemoveAssignExternalUserUseCase run: ${user}")
        var syncNeeded = false

        val found = getExternalAssignees().firstOrNull { (user.id != null && it.userId == user.id) || (user._id != null && it.localUserId == user._id)}
        // Any match, even one already deleted, sets syncNeeded, so the link is rewritten.
        val exAssignee = found?.apply {
            isDeleted = false
            syncNeeded = true
        }
        if (syncNeeded) {
            Log.d("AssignExternalVM", "dbMetadata.putBlocking exAssignee: ${exAssignee}")
            // The row is kept with isDeleted set to true and a fresh dirtyAt, not removed from the
            // table.
            dbMetadata.putBlocking(exAssignee!!.apply { isDeleted = true; dirtyAt = System.currentTimeMillis() })
        }
    }
}
