package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.TimeCard
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class TimeCardPagesLoader(private val fetchDataManager: FetchDataManager, private val cls: KClass<TimeCard>, private val subject: PublishSubject<String>) : (TimeCard?) -> Observable<out Unit>{
    /**
     * Paging resumes from the page number stored for cls instead of page 1, so an interrupted sync
     * continues where it stopped.
     */
    override fun invoke(newest: TimeCard?): Observable<out Unit> {
        //request pages of timeCards from remote server, adding those later than the latest local timeCard to the local db.
        return fetchDataManager.service
                .getAllPages(fetchDataManager.getPageNumber(cls),
                        TimeCardPageLoader(fetchDataManager,
                                newest,
                                cls,
                                subject))
    }
}
