/*
 * Stores the party-observed entries of every answer on one page, then emits the same page. Before
 * the put, each entry gets its answer's local and server ids, a text copied from its nested party
 * and that party set inactive.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObservedAnswer
import rx.Observable

class SaveAnswerPartyObserved(val manager: FetchDataManager) : (PagedList<Answer>) -> Observable<out PagedList<Answer>>{

    override fun invoke(answerPage: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val modelsToPut = answerPage.results.flatMap { answer->
            answer.partyObservedAnswerList.forEach { partyObservedAnswer->
                partyObservedAnswer.answerId = answer._id
                partyObservedAnswer.externalAnswerId = answer.id
                // The text takes the nested party's name, or an empty string when there is no
                // nested party or its name is null.
                partyObservedAnswer.text = partyObservedAnswer?.partyObserved?.name ?: ""
                // The flag is changed only when a nested party is present; a null party is
                // skipped.
                partyObservedAnswer.partyObserved?.isActive = false
            }
            answer.partyObservedAnswerList
        }
        // All entries from every answer go into one list put, and the page is emitted in place of
        // its result.
        return db.putListAsObservable(modelsToPut).map { answerPage }
    }
}
