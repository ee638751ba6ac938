/*
 * A page predicate that ignores the page and returns only whether the account manager currently
 * has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList

class HasUserPredicate(private val dataManager: FetchDataManager) : (PagedList<Answer>) -> Boolean {
    override fun invoke(p: PagedList<Answer>) = dataManager.accountManager.hasUser
}
