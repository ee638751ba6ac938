/*
 * Ignores the page and returns the account manager's hasUser, so takeWhile ends project paging
 * after sign-out.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.PagedList

class FetchProjectsHasUser (private val manager: FetchDataManager) : (PagedList<AppProject>) -> Boolean {
    override fun invoke(list: PagedList<AppProject>): Boolean = manager.accountManager.hasUser
}
