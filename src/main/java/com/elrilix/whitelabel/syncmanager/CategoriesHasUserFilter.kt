package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList

// Stops consuming pages once no user is logged in
internal class CategoriesHasUserFilter(
    private val manager: FetchDataManager
) : (PagedList<Category>) -> Boolean {
    /**
     * Checked per page, so a logout between pages stops the sync.
     */
    override fun invoke(p1: PagedList<Category>): Boolean {
        return manager.accountManager.hasUser
    }

}
