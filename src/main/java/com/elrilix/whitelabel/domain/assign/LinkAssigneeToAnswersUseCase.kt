/*
 * Attaches internal and external assignee links to a batch of answers in place, using two database
 * reads in all rather than two per answer. The ids are collected first, and both link tables are
 * queried by both kinds of id. Each answer then filters the loaded links in memory, and the
 * results land on the answer objects, so callers read internalAssignes and externalAssignes
 * afterwards.
 */
package com.elrilix.whitelabel.domain.assign

import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * Fills in both kinds of assignee on the same answer objects, as
 * [LinkAssigneeToMinimalAnswersUseCase] does for minimal answers: one query per kind for all
 * answers, then each answer gets the links that match its local or server id.
 */
class LinkAssigneeToAnswersUseCase(val db: StorIOSQLite, private val answers: List<Answer>) : BaseUseCase() {
    override fun run() {
        // An answer not yet stored has no _id and one not yet synced has no id, so each list keeps
        // only the ids that are present.
        val localIds = answers.filter { it._id != null }.map { it._id!! }
        val apiIds = answers.filter { it.id != null }.map { it.id!! }

        val inAssignees = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(localIds, apiIds))
        val exAssignees = db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(localIds, apiIds))

        // A link matches on either id pair when both sides are non-null. For example, an answer
        // with _id 5 and no id picks up only links whose localAnswerId is 5.
        answers.forEach { answer ->
            answer.internalAssignes = inAssignees.filter {
                (it.localAnswerId != null && answer._id != null && it.localAnswerId == answer._id)
                        || (it.answerId != null && answer.id != null && it.answerId == answer.id)
            }
            answer.externalAssignes = exAssignees.filter {
                (it.localAnswerId != null && answer._id != null && it.localAnswerId == answer._id)
                        || (it.answerId != null && answer.id != null && it.answerId == answer.id)
            }
        }
    }
}
