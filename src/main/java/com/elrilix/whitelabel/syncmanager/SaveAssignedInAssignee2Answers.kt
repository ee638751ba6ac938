/*
 * Saves the internal assignees of every answer on a page, giving an assignee the local row id of
 * one already stored for the same answer and user. It first reads the stored rows for the page's
 * server answer ids, then for each assignee copies a matching row's id, sets both answer ids, and
 * writes all assignees in one put that maps back to the page. The read blocks the calling thread
 * before the observable is even returned.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

/**
 * Stores internal assignees of all answers on the page, reusing local row ids of matching rows
 * already stored.
 */
class SaveAssignedInAssignee2Answers(private val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        // Loads stored assignees for the page's server answer ids up front in one blocking query;
        // answers with a null id are left out of the lookup.
        val listBlocking = manager.db.getListBlocking<InAssignee2Answer>(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(listOf<Long>(),
                list.results.filter {it.id != null}.map({it.id!!})))
        val db = manager.db
        val results = list.results
        val collection = ArrayList<InAssignee2Answer>()
        for (answer in results)  {
            val internalAssignes = answer.internalAssignes
            for (internalAssigne in internalAssignes) {
                // reuse the local row id of an already stored assignee for the same answer and user
                val inAssignee2Answer = listBlocking.firstOrNull { mIA -> mIA.answerId == answer.id && mIA.user == internalAssigne.user }
                if (inAssignee2Answer != null) {
                    internalAssigne._id = inAssignee2Answer._id
                }
                // Server answer id and local answer row id are both written, matching the keys
                // used in the lookup above.
                internalAssigne.answerId = answer.id
                // Both ids are written even when a stored row matched, so a reused row also gets
                // the current local answer id.
                internalAssigne.localAnswerId = answer._id
            }

            collection.addAll(internalAssignes)
        }

        val observable = db.putListAsObservable<InAssignee2Answer>(collection)
        val function = ReturnPageAfterAssignedInAssignee2Save(list)
        return observable.map({ function.invoke(it)})
    }
}
