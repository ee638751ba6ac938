/*
 * Saves the wildcards nested in a fetched page of observations, tagging each with its parent's
 * ids, then emits the unchanged page once the database write finishes.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

internal class ObservationPageLoader(val manager: FetchDataManager)
    : (PagedList<Observation>) -> Observable<PagedList<Observation>> {

    override fun invoke(page: PagedList<Observation>): Observable<PagedList<Observation>> {
        val db = manager.db

        // Link each wildcard to its parent observation before storing them
        val observationWildcards: List<ObservationWildcard> = page.results.flatMap {
            // A null wildcard list adds nothing; wildcards are changed in place, so the page's own
            // objects carry the ids too.
            val wildCards = it.observation_wildcards?.onEach { wildcard ->
                wildcard.answerId = it._id
                wildcard.externalObservationId = it.id
            } ?: listOf()
            wildCards
        }

        // The page is emitted only after the write, so later steps get observations, not write
        // results.
        return db.putListAsObservable(observationWildcards)
                .map { page }

    }
}
