/*
 * Collects every locally changed report record as Synchronization entries: report fields, then
 * report field multi-answers, then the reports themselves. execute chains three private loaders
 * with nested flatMap, so each query is subscribed to only after the previous one has emitted its
 * list. The lists are concatenated in that order. Field and multi-answer rows go through
 * convertTo, while reports are filtered and built through DBScanHelper.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadDirtyReportUseCase(
    val db: StorIOSQLite,
    private val dbScanHelper: DBScanHelper
) :
    UseCase<Any?, Observable<List<Synchronization>>> {
    /**
     * The request argument is ignored. Each flatMap appends the next query's list to what has been
     * gathered so far. If any loader emits nothing, no combined list is emitted either.
     */
    override fun execute(request: Any?): Observable<List<Synchronization>> {
        return getDirtyReportFields()
            .flatMap { reportFieldsSync ->
                getDirtyReportField2MultiAnswers()
                    .flatMap { multiAnswers ->
                        Observable.just(reportFieldsSync + multiAnswers)
                    }
            }
            .flatMap { answerSync ->
                getDirtyReports()
                    .flatMap { reportSync ->
                        Observable.just(answerSync + reportSync)
                    }
            }
    }

    private fun getDirtyReportFields(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(ReportField::class.java, ReportFieldTable.DIRTY_QUERY)
            .flatMap { list ->
                list.convertTo().let {
                    return@flatMap Observable.just(it)
                }
            }
    }

    private fun getDirtyReportField2MultiAnswers(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.DIRTY_QUERY)
            .flatMap { list ->
                list.convertTo().let {
                    return@flatMap Observable.just(it)
                }
            }
    }

    /**
     * Unlike the other two loaders, reports are not passed through convertTo. Their
     * Synchronization values come from getReportWithTitle, and temporary reports are removed
     * before that call is made.
     */
    private fun getDirtyReports(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(Report::class.java, ReportTable.DIRTY_QUERY)
            .flatMap { list ->
                list.filter {
                    // Skip temporary reports
                    !it.temporary
                }.mapNotNull {
                    // Get the report together with its title; reports without one are dropped
                    dbScanHelper.getReportWithTitle(it)
                }.let {
                    return@flatMap Observable.just(it)
                }
            }
    }

}
