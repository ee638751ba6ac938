/*
 * Stores the internal assignees of each answer on one page, reusing the local row ids of
 * assignments already in the database. Existing rows are loaded first with one blocking query,
 * then matched in memory, and every assignee is written in one list put before the page is
 * emitted.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

class SaveInAssignee2Answers(val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(answerPage: PagedList<Answer>): Observable<out PagedList<Answer>> {

        // Answers with a null server id are dropped, so they add nothing to the lookup query.
        val answerIds = answerPage.results.mapNotNull { answer->
            answer.id
        }

        // This single load runs before the list is built, so the matching below needs no query per
        // assignee.
        val oldInAssignee2Answers = manager.db.getListBlocking(InAssignee2Answer::class.java,
            InAssignee2AnswerTable.answerQuery(emptyList(), answerIds))

        val db = manager.db
        val modelsToPut = answerPage.results.flatMap { answer->
            answer.internalAssignes.forEach { inAssignee2Answer->
                // Reuse the local row id of an already stored assignment for the same answer and user
                val existingData = oldInAssignee2Answers.firstOrNull{ oldInAssignee2Answer->
                    oldInAssignee2Answer.answerId == answer.id && oldInAssignee2Answer.user == inAssignee2Answer.user
                }
                // With no match, _id keeps the value it arrived with.
                existingData?.let { data->
                    inAssignee2Answer._id = data._id
                }
                // Both the answer's server id and its local _id are set, so the row links to the
                // answer by each of them.
                inAssignee2Answer.answerId = answer.id
                inAssignee2Answer.localAnswerId = answer._id
            }
            answer.internalAssignes
        }
        // The put result is discarded and the original page flows on.
        return db.putListAsObservable(modelsToPut).map { answerPage }
    }
}
