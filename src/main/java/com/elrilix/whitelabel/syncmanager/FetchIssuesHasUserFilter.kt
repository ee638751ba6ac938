/*
 * A takeWhile predicate for issue pages: it ignores the page and keeps the stream going only while
 * the account manager has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.PagedList

internal class FetchIssuesHasUserFilter(private val manager: FetchDataManager) : (PagedList<Issue>) -> Boolean {
    override fun invoke(@Suppress("UNUSED_PARAMETER") issues: PagedList<Issue>): Boolean {
        return manager.accountManager.hasUser
    }
}
