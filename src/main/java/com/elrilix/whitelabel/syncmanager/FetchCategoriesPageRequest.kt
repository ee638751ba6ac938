/*
 * Builds the observable for one page of categories, 200 per request. A hasUser check ends the
 * stream after logout, and every page that passes goes to FetchCategoriesPageHandler for progress
 * reporting and the database write.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchCategoriesPageRequest(
    private val manager: FetchDataManager,
    private val newest: Category?,
    private val cls: KClass<Category>,
    private val subject: PublishSubject<String>
) : (Int) -> Observable<PagedList<Category>>
{
    /**
     * When newest is null, the updatedAt argument is null too. The handler receives p1 so that
     * progress is counted against the page number actually requested.
     */
    override fun invoke(p1: Int): Observable<PagedList<Category>>
    {
        // Only fetch records changed since the newest one already stored
        return manager.service.getCategories(p1, 200, newest?.updatedAt)
                                        .takeWhile(CategoriesHasUserFilter(manager))
                                        .flatMap(FetchCategoriesPageHandler(manager, cls, subject, p1))
    }
}
