package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ProcessFlow

// Keeps paging only while a user is signed in.
internal class ProcessFlowHasUserFilter(private val manager: FetchDataManager) : (PagedList<ProcessFlow>) -> Boolean {
    /**
     * The page itself is ignored; only the sign-in state at the moment each page arrives decides
     * whether paging continues.
     */
    override fun invoke(res: PagedList<ProcessFlow>): Boolean {
        return manager.accountManager.hasUser
    }
}
