/*
 * Takes a page of toolbox talks and ignores it, returning only whether the account manager
 * currently has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk

class ToolboxTalkHasUserCheck(val fetchDataManager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Boolean{
    override fun invoke(p1: PagedList<ToolboxTalk>): Boolean {
        return fetchDataManager.accountManager.hasUser
    }
}
