/*
 * takeWhile predicate for report field pages that passes only while the account manager reports a
 * user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField

class ReportFieldHasUserFilter(private val manager: FetchDataManager) : (PagedList<ReportField>) -> Boolean {
    override fun invoke(list: PagedList<ReportField>): Boolean {
        return manager.accountManager.hasUser
    }
}
