/*
 * Prepares the party observed entries of each answer on the page for storage, writes them all in
 * one put, and maps the put results back to the page. Each entry is changed in place: it gets both
 * answer ids, a text copied from its attached party's name, and that party's isActive flag is
 * cleared before the write.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObservedAnswer
import rx.Observable

/**
 * Stores the party observed entries of all answers on the page in one put, after filling in their
 * links and text.
 */
class SaveAssignedAnswerPartyObserved(private val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val results = list.results
        val collection = ArrayList<PartyObservedAnswer>()
        for (answer in results)  {
            val partyObservedAnswerList = answer.partyObservedAnswerList
            for (partyObservedAnswer in partyObservedAnswerList) {
                // Local row id goes into answerId and server id into externalAnswerId, the same
                // pairing the notes and corrective actions use.
                partyObservedAnswer.answerId = answer._id
                partyObservedAnswer.externalAnswerId = answer.id
                // Text falls back to an empty string when no party is attached, so it is never
                // null.
                partyObservedAnswer.text = partyObservedAnswer.partyObserved?.name ?: ""
                // Only the attached party object is changed here; nothing is done when it is null.
                partyObservedAnswer.partyObserved?.isActive = false
            }
            collection.addAll(partyObservedAnswerList)
        }
        val observable = db.putListAsObservable<PartyObservedAnswer>(collection)
        val function = ReturnPageAfterAssignedPartyObservedSave(list)
        return observable.map({ function.invoke(it)})
    }
}
