/*
 * Persists the signatures of a page of report fields and emits the same page. Each signature is
 * tagged in place with the REPORT_FIELD owner type and the _id of the field holding it, then the
 * flattened list is written through manager.db.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import rx.Observable

/**
 * Saves all of the signature attached to reportfields

 * @see .invoke
 */
internal class ReportFieldSignaturesSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        val db = manager.db
        val reportFields = list.results
        val signatures = reportFields.flatMap {
            it.signatures.forEach { signature: Signature ->
                signature.ownerType = SignatureOwnerType.REPORT_FIELD
                signature.ownerId = it._id
            }

            it.signatures
        }
        // The mapper discards the put results, so the page itself flows downstream.
        return db.putListAsObservable(signatures).map(ReportFieldSignaturesResult(list))
    }
}
