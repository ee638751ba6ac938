/*
 * Passes both the locally saved ReportField and the server's returned one to
 * PostDataManager.updateReportFields and returns its Observable.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ReportField
import rx.Observable

internal class PostReportFieldFunction(private val manager: PostDataManager, private val savedField: ReportField) : Function1<ReportField, Observable<out ReportField>> {
    override fun invoke(field: ReportField): Observable<out ReportField> {
        return manager.updateReportFields(savedField, field)
    }
}
