/*
 * A predicate for settings page streams that ignores the page and passes only while the account
 * manager has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TMSettings

class TMSettingsHasUserFilter(private val manager: FetchDataManager): (PagedList<TMSettings>) -> Boolean {
    override fun invoke(p1: PagedList<TMSettings>): Boolean {
        return manager.accountManager.hasUser
    }
}
