/*
 * A predicate over a page of observations that ignores the page and returns whether a user is
 * signed in at call time.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList

internal class ObservationsHasUserFilter(private val manager: FetchDataManager) : Function1<PagedList<Observation>, Boolean> {
    override fun invoke(pl: PagedList<Observation>): Boolean {
        return manager.accountManager.hasUser
    }
}
