package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import rx.functions.Action1

internal class PostSignatureReportFieldLookup(
    private val manager: PostDataManager,
    private val signature: Signature
) : Action1<PutResult> {
    override fun call(putResult: PutResult) {
        // signature._id must be non-null here, or the !! throws a NullPointerException before the
        // query is built.
        val report = manager.db
                .getBlocking(ReportField::class.java, ReportFieldTable.idQuery(signature._id!!))
    }
}
