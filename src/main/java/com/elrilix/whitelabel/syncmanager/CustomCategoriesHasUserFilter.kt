/*
 * Ignores the page and returns accountManager.hasUser; as a takeWhile predicate, false ends the
 * custom-category page stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList

internal class CustomCategoriesHasUserFilter(
    private val manager: FetchDataManager
) : (PagedList<Category>) -> Boolean
{
    override fun invoke(p1: PagedList<Category>): Boolean
    {
        return manager.accountManager.hasUser
    }

}
