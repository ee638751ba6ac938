/*
 * Stores all corrective actions of one answer page after linking each one to its answer, then
 * emits that same page. The rows are written together in one list put, and the page is what flows
 * on.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

class SaveAnswerCorrectiveActions(val manager: FetchDataManager) : (PagedList<Answer>) -> Observable<out PagedList<Answer>>{

    override fun invoke(answerPage: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        // flatMap joins the actions of every answer into one list; for example, answers with 2 and
        // 3 actions give 5 rows to put.
        val modelsToPut = answerPage.results.flatMap { answer->
            answer.correctiveActions.forEach { correctiveAction->
                correctiveAction.answerId = answer._id
                // Both the local answer row id and the server id are copied, so the action can be
                // matched either way.
                correctiveAction.externalAnswerId = answer.id
            }
            answer.correctiveActions
        }
        // The map drops the put result and emits the original page once the put emits.
        return db.putListAsObservable(modelsToPut).map { answerPage }
    }
}
