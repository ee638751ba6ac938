/*
 * Builds the observable for one page of time card notes: it fetches the page, stops once no user
 * is present, then passes each page through a handler that records progress and gathers note
 * texts.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCardNote
import kotlin.reflect.KClass
import rx.Observable

class TimeCardNoteListLoader(val fetchDataManager: FetchDataManager,
                             val cls: KClass<TimeCardNote>,
                             val setOfPrompts: MutableSet<String>) : (Int) -> Observable<PagedList<TimeCardNote>>{
    override fun invoke(pageNumber: Int): Observable<PagedList<TimeCardNote>> {
        return fetchDataManager.service
                .getTimeCardNoteList(pageNumber, 200)
                .takeWhile(TimeCardNoteHasUserCheck(fetchDataManager))
                .map(TimeCardNotePageHandler(fetchDataManager, cls, pageNumber, setOfPrompts))
    }
}
