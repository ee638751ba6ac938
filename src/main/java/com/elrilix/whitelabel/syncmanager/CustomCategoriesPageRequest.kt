/*
 * For page number p1, requests 200 custom categories with no updatedAt bound. The stream ends as
 * soon as hasUser is false, and each page is flatMapped into manager.dbWritePage.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

internal class CustomCategoriesPageRequest(
    private val manager: FetchDataManager
) : (Int) -> Observable<PagedList<Category>>
{
    override fun invoke(p1: Int): Observable<PagedList<Category>>
    {
        return manager.service.getCustomCategories(p1, 200)
                              .takeWhile(CustomCategoriesHasUserFilter(manager))
                              .flatMap(CustomCategoriesPageHandler(manager))
    }
}
