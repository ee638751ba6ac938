package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Implementation of Function1 that maps the passed in PutResults to the PagedList it was created with

 * @see .invoke
 */
internal class ReportFieldFilesResult(private val page: PagedList<ReportField>) : Function1<PutResults<FileAttachment>, PagedList<ReportField>> {

    /**
     * The put results are ignored. The page is returned so the chain keeps carrying the same
     * PagedList.
     */
    public override fun invoke(results: PutResults<FileAttachment>): PagedList<ReportField> {
        return page
    }
}
