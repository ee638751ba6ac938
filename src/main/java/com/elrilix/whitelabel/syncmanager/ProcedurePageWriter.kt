/*
 * Reports a fetched Procedure page's total count and size to the manager, then returns the
 * database write of that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Procedure
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProcedurePageWriter(private val manager: FetchDataManager, private val cls: KClass<Procedure>, private val subject: PublishSubject<String>, private val pageNumber: Int) : (PagedList<Procedure>) -> Observable<PagedList<Procedure>> {
    override fun invoke(res: PagedList<Procedure>): Observable<PagedList<Procedure>> {
        // Runs for every page, not only the first, so onFirstPageLoaded receives res.count each
        // time.
        manager.onFirstPageLoaded(cls, res.count, subject)
        manager.onPageLoaded(cls, pageNumber, res.results.size)
        return manager.dbWritePage(res)
    }
}
