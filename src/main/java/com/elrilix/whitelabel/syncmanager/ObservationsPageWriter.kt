/*
 * Handles one fetched page of observations: it reports the page's total count and size to the
 * manager, then writes the page and returns the write's observable.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

/**
 * pageNumber is fixed at construction, so each instance belongs to one page.
 */
internal class ObservationsPageWriter(private val manager: FetchDataManager, private val cls: KClass<Observation>, private val subject: PublishSubject<String>, private val pageNumber: Int) : Function1<PagedList<Observation>, Observable<out PagedList<Observation>>> {
    override fun invoke(pl: PagedList<Observation>): Observable<out PagedList<Observation>> {
        manager.onFirstPageLoaded(cls, pl.count, subject)
        manager.onPageLoaded(cls, pageNumber, pl.results.size)
        return manager.dbWritePage(pl)
    }
}
