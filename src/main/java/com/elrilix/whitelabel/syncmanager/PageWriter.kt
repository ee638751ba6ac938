/*
 * Handles one downloaded answer page: it reports the page to the data manager's first-page hook
 * and per-page hook, then returns the observable from writing the page to the database.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class PageWriter(private val dataManager: FetchDataManager,
                 private val cls: KClass<Answer>,
                 private val subject: PublishSubject<String>,
                 private val pageNumber: Int) : (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(page: PagedList<Answer>): Observable<out PagedList<Answer>> {
        // Both progress hooks run at once inside invoke, before dbWritePage is called, so progress
        // is reported whatever happens to the write.
        dataManager.onFirstPageLoaded(cls, page.count, subject)
        dataManager.onPageLoaded(cls, pageNumber, page.results.size)
        return dataManager.dbWritePage(page)
    }
}
