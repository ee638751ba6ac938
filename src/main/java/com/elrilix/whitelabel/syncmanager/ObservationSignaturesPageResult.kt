/*
 * Turns the result of the signature put back into the saved observation page, so the chain keeps
 * carrying the page; the put results are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Signature
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class ObservationSignaturesPageResult(private val page: PagedList<Observation>) : (PutResults<Signature>) -> PagedList<Observation> {
    override fun invoke(results: PutResults<Signature>): PagedList<Observation> {
        return page
    }
}
