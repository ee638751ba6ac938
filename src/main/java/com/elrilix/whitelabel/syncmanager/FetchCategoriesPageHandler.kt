/*
 * For each category page, reports progress to the manager and then returns manager.dbWritePage, so
 * that flatMap merges the database write into the page stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchCategoriesPageHandler(
    private val manager: FetchDataManager,
    private val cls: KClass<Category>,
    private val subject: PublishSubject<String>,
    private val pageNumber: Int
) : (PagedList<Category>) -> Observable<out PagedList<Category>> {
    override fun invoke(p1: PagedList<Category>): Observable<out PagedList<Category>> {
        // Runs for every page, passing p1.count; onPageLoaded then gets this page's number and
        // result size, for example 200 on a full page.
        manager.onFirstPageLoaded(cls, p1.count, subject)
        manager.onPageLoaded(cls, pageNumber, p1.results.size)
        return manager.dbWritePage(p1)
    }

}
