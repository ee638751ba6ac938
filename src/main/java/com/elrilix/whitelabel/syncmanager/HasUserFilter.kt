/*
 * Predicate on a page of talks that ignores the page and returns whether the manager's account
 * manager has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk

internal class HasUserFilter(private val manager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Boolean
{
    override fun invoke(page: PagedList<ToolboxTalk>): Boolean = manager.accountManager.hasUser
}
