package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class SketchImagesResult(private val page: PagedList<ReportField>) : Function1<PutResults<Image>, PagedList<ReportField>> {

    /**
     * The put results are ignored. The page it was built with is returned so the following stage
     * works on the same data.
     */
    public override fun invoke(results: PutResults<Image>): PagedList<ReportField> {
        return page
    }
}
