/*
 * Ignores the page and returns the account manager's hasUser, so takeWhile stops question paging
 * after sign-out.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Question

class FetchQuestionsHasUser(private val manager: FetchDataManager) : (PagedList<Question>) -> Boolean {
    override fun invoke(list: PagedList<Question>): Boolean = manager.accountManager.hasUser
}
