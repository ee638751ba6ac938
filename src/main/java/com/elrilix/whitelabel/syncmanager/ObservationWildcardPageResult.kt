/*
 * Turns the result of a wildcard put back into the observation page it belongs to, so the chain
 * keeps carrying the page; the put results are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class ObservationWildcardPageResult(private val page: PagedList<Observation>) : (PutResults<ObservationWildcard>) -> PagedList<Observation> {
    override fun invoke(results: PutResults<ObservationWildcard>): PagedList<Observation> {
        return page
    }
}
