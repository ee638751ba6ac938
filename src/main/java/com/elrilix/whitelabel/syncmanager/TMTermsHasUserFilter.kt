/*
 * A predicate for terms page streams that ignores the page and is true only while the account
 * manager has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TMTerms

class TMTermsHasUserFilter(private val manager: FetchDataManager): (PagedList<TMTerms>) -> Boolean {
    override fun invoke(p1: PagedList<TMTerms>): Boolean =  manager.accountManager.hasUser


}
