package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Sketch
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class ReportFieldSketchesResult(private val page: PagedList<ReportField>) : Function1<PutResults<Sketch>, PagedList<ReportField>> {

    /**
     * The put results are never read. Handing back the stored page keeps the chain's value the
     * same page throughout.
     */
    public override fun invoke(results: PutResults<Sketch>): PagedList<ReportField> {
        return page
    }
}
