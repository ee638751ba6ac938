/*
 * Saves the notes of every observation in a fetched page in one database put, after tagging each
 * note with its observation's ids, then passes the page itself on.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import kotlin.collections.emptyList
import rx.Observable

internal class ObservationNoteSaver(private val manager: FetchDataManager) : (PagedList<Observation>) -> Observable<PagedList<Observation>> {
    override fun invoke(list: PagedList<Observation>): Observable<PagedList<Observation>> {
        return manager.db.putListAsObservable(list.results.flatMap { obs->
            (obs.observation_notes?: emptyList()).forEach { note ->
                note.answerId = obs._id
                note.externalObservationId = obs.id
            }.run {
                (obs.observation_notes?: emptyList())
            }
        }).map(ObservationNotesPageResult(list))
    }
}
