/*
 * Builds the observable for one page of time cards: it fetches 200 per page, filtered by the
 * newest local card's update time, stops once no user is present, then writes each page to the
 * database.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCard
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class TimeCardPageLoader(private val fetchDataManager: FetchDataManager,
                         private val newest: TimeCard?,
                         private val cls: KClass<TimeCard>,
                         private val subject: PublishSubject<String>
) : (Int) -> Observable<PagedList<TimeCard>>{
    override fun invoke(pageNumber: Int): Observable<PagedList<TimeCard>> {
        return fetchDataManager.service
                .getTimeCards(pageNumber, 200, newest?.updatedAt)
                .takeWhile(TimeCardHasUserCheck(fetchDataManager))
                .flatMap(TimeCardPageWriter(fetchDataManager, cls, subject, pageNumber))
    }

}
