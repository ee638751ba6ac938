package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class ReportFieldImagesResult(private val page: PagedList<ReportField>) : Function1<PutResults<Image>, PagedList<ReportField>> {

    /**
     * The results are never read. This returns the page it was built with, which keeps the chain's
     * value the same PagedList.
     */
    public override fun invoke(results: PutResults<Image>): PagedList<ReportField> {
        return page
    }
}
