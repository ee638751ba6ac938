/*
 * Ignores the result of a signature write and returns the report field page it was built with.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

class SignaturePageMapper(val page: PagedList<ReportField>)
    : (PutResults<Signature>) -> PagedList<ReportField> {
    override fun invoke(results: PutResults<Signature>): PagedList<ReportField> {
        return page
    }
}
