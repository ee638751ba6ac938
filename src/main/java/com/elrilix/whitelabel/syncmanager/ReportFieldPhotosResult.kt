package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class ReportFieldPhotosResult(private val page: PagedList<ReportField>) : Function1<PutResults<Image>, PagedList<ReportField>> {

    /**
     * The put results are never read. Returning the stored page lets this step sit between other
     * page-to-page stages.
     */
    public override fun invoke(results: PutResults<Image>): PagedList<ReportField> {
        return page
    }
}
