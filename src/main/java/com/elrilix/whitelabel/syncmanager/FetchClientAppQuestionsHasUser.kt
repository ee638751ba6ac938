/*
 * Ignores the page and returns whether the account manager has a user; used with takeWhile, false
 * ends the stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.PagedList

class FetchClientAppQuestionsHasUser(private val manager: FetchDataManager) : (PagedList<ClientAppQuestion>) -> Boolean {
    override fun invoke(list: PagedList<ClientAppQuestion>): Boolean = manager.accountManager.hasUser
}
