/*
 * Takes a page of time card notes and ignores it, returning only whether the account manager
 * currently has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCardNote

class TimeCardNoteHasUserCheck(private val fetchDataManager: FetchDataManager) : (PagedList<TimeCardNote>) -> Boolean {
    override fun invoke(p1: PagedList<TimeCardNote>): Boolean {
        return fetchDataManager.accountManager.hasUser
    }
}
