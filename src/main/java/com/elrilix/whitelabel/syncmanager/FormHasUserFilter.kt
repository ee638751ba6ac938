/*
 * takeWhile predicate that ignores the page and passes only while the account manager reports a
 * user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.PagedList

class FormHasUserFilter(private val manager: FetchDataManager) : (PagedList<Form>) -> Boolean {
    override fun invoke(list: PagedList<Form>): Boolean {
        return manager.accountManager.hasUser
    }
}
