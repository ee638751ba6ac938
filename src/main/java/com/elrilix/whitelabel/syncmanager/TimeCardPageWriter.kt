/*
 * Runs for each fetched page of time cards: it reports the total count and this page's size to the
 * fetch manager, then returns the database write of the page as the next stage.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCard
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class TimeCardPageWriter(val fetchDataManager: FetchDataManager,
                         val cls: KClass<TimeCard>,
                         val subject: PublishSubject<String>,
                         val pageNumber: Int): (PagedList<TimeCard>) -> Observable<out PagedList<TimeCard>> {
    override fun invoke(p1: PagedList<TimeCard>): Observable<out PagedList<TimeCard>> {
        // This runs on every page, not only the first, so p1.count, the server's total, is
        // reported again each time.
        fetchDataManager.onFirstPageLoaded(cls, p1.count, subject)
        fetchDataManager.onPageLoaded(cls, pageNumber, p1.results.size)
        // Progress is reported before the write starts, so it can run ahead of what is stored.
        return fetchDataManager.dbWritePage(p1)
    }
}
