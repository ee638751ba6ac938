/*
 * flatMap step that passes each custom-category page to manager.dbWritePage and returns that
 * observable. It makes none of the progress callbacks the other page handlers make.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

internal class CustomCategoriesPageHandler(
    private val manager: FetchDataManager
) : (PagedList<Category>) -> Observable<out PagedList<Category>>
{
    override fun invoke(p1: PagedList<Category>): Observable<out PagedList<Category>>
    {
        return manager.dbWritePage(p1)
    }

}
