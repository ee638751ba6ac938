/*
 * Maps the result of a multi-answer write back to the report field page it came from, so the chain
 * keeps emitting that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

class ReportFieldResultsMapper(val page: PagedList<ReportField>)
    : (PutResults<ReportField2MultiAnswer>) -> PagedList<ReportField> {
    override fun invoke(results: PutResults<ReportField2MultiAnswer>): PagedList<ReportField> {
        return page
    }
}
