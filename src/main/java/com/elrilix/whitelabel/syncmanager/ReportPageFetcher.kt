/*
 * Fetches one page of reports, 200 per page, filtered by the newest report's updatedAt. It stops
 * when no user is present and hands the page to ReportPageWriter.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Report
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class ReportPageFetcher(private val manager: FetchDataManager, private val newest: Report?,
                        private val clsReport: KClass<Report>, private val subjectReport:PublishSubject<String>) : (Int) -> Observable<PagedList<Report>> {
    override fun invoke(i: Int): Observable<PagedList<Report>> {
        // takeWhile completes the stream as soon as hasUser is false, so the page is not written.
        return manager.service.getReports(i, 200, newest?.updatedAt).takeWhile (ReportHasUserFilter(manager)).flatMap(ReportPageWriter(manager = manager, clsReport = clsReport, subjectReport = subjectReport, pageNumber = i))
    }
}
