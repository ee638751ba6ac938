/*
 * Turns the result of the signature image put back into the saved observation page, so the chain
 * keeps carrying the page; the put results are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class ObservationSignatureImagesPageResult(private val page: PagedList<Observation>) : (PutResults<Image>) -> PagedList<Observation> {
    override fun invoke(results: PutResults<Image>): PagedList<Observation> {
        return page
    }
}
