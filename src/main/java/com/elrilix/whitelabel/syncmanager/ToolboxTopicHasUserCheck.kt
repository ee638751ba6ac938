/*
 * Takes a page of toolbox topics and ignores it, returning only whether the account manager
 * currently has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTopic

class ToolboxTopicHasUserCheck(val fetchDataManager: FetchDataManager) : (PagedList<ToolboxTopic>) -> Boolean{
    override fun invoke(p1: PagedList<ToolboxTopic>): Boolean {
        return fetchDataManager.accountManager.hasUser
    }
}
