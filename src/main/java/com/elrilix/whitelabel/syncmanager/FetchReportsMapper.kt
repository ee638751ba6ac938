/*
 * Starts a paged report sync from the newest stored report, or null, with ReportPageFetcher
 * loading and writing each page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Report
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class FetchReportsMapper(private val manager: FetchDataManager, private val clsReport: KClass<Report>, private val subjectReport: PublishSubject<String>) : (Report?) -> Observable<Unit> {
    override fun invoke(report: Report?): Observable<Unit> {
        // Unlike the file and form mappers, the walk always begins at page 1 and does not use the
        // manager's saved page number.
        return manager.service.getAllPages(1, ReportPageFetcher(manager = manager, clsReport = clsReport, newest = report, subjectReport = subjectReport))
    }
}
