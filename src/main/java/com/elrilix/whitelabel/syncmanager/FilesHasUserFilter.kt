/*
 * Ignores the page and returns accountManager.hasUser; as a takeWhile predicate, false ends the
 * file page stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.PagedList

internal class FilesHasUserFilter(
    private val manager: FetchDataManager
) : (PagedList<CabinetFile>) -> Boolean {
    override fun invoke(p1: PagedList<CabinetFile>): Boolean {
        return manager.accountManager.hasUser
    }

}
