/*
 * Walks every answer on the page, links its notes to it in place, and collects them into one list
 * for a single put. The resulting observable emits the original page once the put emits, so later
 * steps keep working on answers.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

/**
 * Stores every note of every answer on the page in one put; an empty page still issues the put
 * with an empty list.
 */
class SaveAssignedAnswerNotes(private val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val results = list.results
        val collection = ArrayList<Note>()
        for (answer in results)  {
            val notes = answer.notes
            for (note in notes) {
                // Links each note to both the local row id and the server id of its answer before
                // saving.
                note.answerId = answer._id
                note.externalAnswerId = answer.id
            }
            // The note objects added here are the ones just linked, so the stored rows carry both
            // answer ids and the page's answers see the same values.
            collection.addAll(notes)
        }
        val observable = db.putListAsObservable<Note>(collection)
        val function = ReturnPageAfterAssignedNotesSave(list)
        return observable.map({ function.invoke(it)})
    }
}
