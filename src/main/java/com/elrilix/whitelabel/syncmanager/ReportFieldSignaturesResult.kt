package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class ReportFieldSignaturesResult(private val page: PagedList<ReportField>) : Function1<PutResults<Signature>, PagedList<ReportField>> {

    /**
     * The put results are ignored on purpose. Returning the page lets these steps chain, each
     * receiving and passing on the same PagedList.
     */
    public override fun invoke(results: PutResults<Signature>): PagedList<ReportField> {
        return page
    }
}
