/*
 * Saves the multi-answer links carried by a page of report fields. It first reads the links
 * already stored for those fields, so matching links keep their row ids, then emits the same page
 * once the write finishes.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import rx.Observable

class ReportFieldMultiAnswerWriter(private val manager: FetchDataManager): (PagedList<ReportField>) -> Observable<PagedList<ReportField>> {
    override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        // Fields with no server id are left out of the lookup, so their links find no stored
        // match.
        val ids = list.results.filter { it.id != null }.map{ it.id!!}
        // This read blocks the calling thread until it returns, before any write is built.
        val currRFM2MA = manager.db.getListBlocking(ReportField2MultiAnswer::class.java,
                ReportField2MultiAnswerTable.reportFieldQuery(emptyList(), ids))
        val requests = list.results.filter { it.multiAnswers != null }
                .flatMap {
                    for (mar in it.multiAnswers!!) {
                        // Reuse the local row id of an already stored link so the put updates it
                        val match = currRFM2MA.find { stored -> stored.reportFieldId == it.id
                                && stored.multiAnswerId == mar.multiAnswerId }
                        if (match != null) {
                            mar._id = match._id
                        }
                        // Every link is pointed at both the local row id and the server id of its
                        // field, replacing any values it carried.
                        mar.localReportFieldId = it._id
                        mar.reportFieldId = it.id
                    }
                    // The lambda ends with the field's own list, so flatMap joins every field's
                    // links into one list; fields whose multiAnswers is null add nothing.
                    it.multiAnswers!!
                }
        // ReportFieldResultsMapper discards the put results, so downstream receives the unchanged
        // page.
        return manager.db.putListAsObservable(requests).map(ReportFieldResultsMapper(page = list))
    }
}
