/*
 * Links each note on the page's answers to its answer, stores all of them with one list put and
 * then emits the unchanged page for the next step.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

class SaveAnswerNotes(val manager: FetchDataManager) : (PagedList<Answer>) -> Observable<out PagedList<Answer>>{

    override fun invoke(answerPage: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val modelsToPut = answerPage.results.flatMap { answer->
            answer.notes.forEach { note->
                note.answerId = answer._id
                // The answer's local _id and its server id are both set before the put, so stored
                // notes point to their answer.
                note.externalAnswerId = answer.id
            }
            answer.notes
        }
        // The put result is replaced by the page that came in.
        return db.putListAsObservable(modelsToPut).map { answerPage }
    }
}
