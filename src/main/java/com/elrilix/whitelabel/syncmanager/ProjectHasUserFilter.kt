package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.PagedList

// Keeps paging only while a user is signed in.
internal class ProjectHasUserFilter(private val manager: FetchDataManager) : (PagedList<MinimalProject>) -> Boolean {
    /**
     * The page itself is ignored; only the sign-in state at the moment each page arrives decides
     * whether paging continues.
     */
    override fun invoke(res: PagedList<MinimalProject>): Boolean {
        return manager.accountManager.hasUser
    }
}
