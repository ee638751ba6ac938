/*
 * Takes a page of time card settings and ignores it, returning only whether the account manager
 * currently reports a signed-in user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCardSettings

class TimeCardSettingsHasUserCheck(private val fetchDataManager: FetchDataManager) : (PagedList<TimeCardSettings>) -> Boolean {
    override fun invoke(p1: PagedList<TimeCardSettings>): Boolean {
        return fetchDataManager.accountManager.hasUser
    }
}
