/*
 * Predicate that lets a category page pass only while the account manager reports a signed-in
 * user; the page's contents are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.PagedList

internal class FetchCategoriesHasUser(private val manager: FetchDataManager)
    : (PagedList<Category>) -> Boolean {

    override fun invoke(list: PagedList<Category>): Boolean {
        return manager.accountManager.hasUser
    }

}
