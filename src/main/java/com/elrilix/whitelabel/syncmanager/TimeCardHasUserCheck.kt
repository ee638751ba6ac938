/*
 * Takes a page of time cards and ignores it, returning only whether the account manager currently
 * reports a user, so a stream can stop on sign-out.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCard

class TimeCardHasUserCheck(val fetchDataManager: FetchDataManager) : (PagedList<TimeCard>) -> Boolean{
    override fun invoke(p1: PagedList<TimeCard>): Boolean {
        return fetchDataManager.accountManager.hasUser
    }
}
