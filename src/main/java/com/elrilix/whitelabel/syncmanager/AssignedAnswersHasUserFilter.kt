/*
 * The account check runs as each page arrives and ignores the page itself, so pages that arrive
 * while no user is present are dropped without an error.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList

/**
 * Gate for the chain: the page only goes on while an account user is present, whatever the page
 * holds.
 */
class AssignedAnswersHasUserFilter(private val manager: FetchDataManager): (PagedList<Answer>) -> Boolean {
    override fun invoke(list: PagedList<Answer>): Boolean {
        return manager.accountManager.hasUser
    }
}
