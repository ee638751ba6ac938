/*
 * Attaches external assignees to many answers in one pass. It gathers every non-null local and
 * server answer id, loads all matching links with a single query, then assigns each answer its own
 * subset.
 */
package com.elrilix.whitelabel.domain.assign_external

import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.MinimalAnswer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class LinkExAssigneeToMinimalAnswersUseCase(val db: StorIOSQLite, private val answers: List<MinimalAnswer>) : BaseUseCase() {
    override fun run() {
        val _ids = answers.filter { it._id != null }.map { it._id!! }
        val ids = answers.filter { it.id != null }.map { it.id!! }

        val externalAssignees = db.getListBlocking(ExAssignee2Answer::class.java,
                ExAssignee2AnswerTable.answerQuery(_ids, ids))

        // A link belongs to an answer when either the local ids or the server ids match. An answer
        // with no match gets an empty list, which replaces any earlier value.
        answers.forEach { answer ->
            answer.externalAssignes = externalAssignees.filter { (it.localAnswerId != null && answer._id != null && it.localAnswerId == answer._id) || (it.answerId != null && answer.id != null && it.answerId == answer.id) }
        }
    }
}
