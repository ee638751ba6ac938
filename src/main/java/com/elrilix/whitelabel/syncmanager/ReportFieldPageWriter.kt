/*
 * Records sync progress for a fetched report field page, then writes it with the generic
 * dbWritePage.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class ReportFieldPageWriter(private val manager: FetchDataManager, private val clsReportField: KClass<ReportField>, private val subjectReportField: PublishSubject<String>, private val pageNumber: Int) : (PagedList<ReportField>) -> Observable<PagedList<ReportField>> {
    override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        // This runs on every page with the total count from the server.
        manager.onFirstPageLoaded(cls = clsReportField, fullCount = list.count, subject = subjectReportField)
        // Progress counts only the rows on this page, for example 200 on a full page.
        manager.onPageLoaded(cls = clsReportField, page = pageNumber, total = list.results.size)
        return manager.dbWritePage(list)
    }
}
