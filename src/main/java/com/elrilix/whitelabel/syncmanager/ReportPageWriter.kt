/*
 * Records sync progress for a fetched report page, then stores it and emits what the write
 * returns.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Report
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class ReportPageWriter(private val manager: FetchDataManager, private val clsReport: KClass<Report>, private val subjectReport: PublishSubject<String>, private val pageNumber: Int) : (PagedList<Report>) -> Observable<PagedList<Report>> {
    override fun invoke(list: PagedList<Report>): Observable<PagedList<Report>> {
        manager.onFirstPageLoaded(cls = clsReport, fullCount = list.count, subject = subjectReport)
        manager.onPageLoaded(cls = clsReport, page = pageNumber, total = list.results.size)
        // Reports use dbWriteReportPage rather than the dbWritePage used for forms and report
        // fields.
        return manager.dbWriteReportPage(list)
    }
}
