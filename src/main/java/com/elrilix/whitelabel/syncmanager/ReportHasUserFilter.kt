/*
 * takeWhile predicate for report pages that passes only while the account manager reports a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Report

class ReportHasUserFilter(private val manager: FetchDataManager) : (PagedList<Report>) -> Boolean {
    override fun invoke(list: PagedList<Report>): Boolean {
        return manager.accountManager.hasUser
    }
}
