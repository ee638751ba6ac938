/*
 * Gathers every corrective action from the answers on a page, stamps each with its answer's ids,
 * and writes them all through putListAsObservable. The returned stream maps the put results back
 * to the same page, so the step fits a chain over answer pages. The actions are changed in place,
 * so the answer objects on the page carry the new ids as well.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

/**
 * Stores the corrective actions of all answers on the page in one put, after tying each to its
 * answer.
 */
class SaveAssignedAnswerCorrectiveActions(private val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val results = list.results
        val collection = ArrayList<CorrectiveAction>()
        for (answer in results)  {
            val correctiveActions = answer.correctiveActions
            for (correctiveAction in correctiveActions) {
                // Both the local answer row id and the server answer id are set, so either can be
                // used to look the action up.
                correctiveAction.answerId = answer._id
                correctiveAction.externalAnswerId = answer.id
            }
            collection.addAll(correctiveActions)
        }
        // An empty page, or answers with no actions, still issue a put with an empty list.
        val observable = db.putListAsObservable<CorrectiveAction>(collection)
        val function = ReturnPageAfterAssignedCorrectiveActionsSave(list)
        return observable.map({ function.invoke(it)})
    }
}
