package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Procedure

// Keeps paging only while a user is signed in.
internal class ProcedureHasUserFilter(private val manager: FetchDataManager) : (PagedList<Procedure>) -> Boolean {
    /**
     * The page itself is ignored; only the sign-in state at the moment each page arrives decides
     * whether paging continues.
     */
    override fun invoke(res: PagedList<Procedure>): Boolean {
        return manager.accountManager.hasUser
    }
}
