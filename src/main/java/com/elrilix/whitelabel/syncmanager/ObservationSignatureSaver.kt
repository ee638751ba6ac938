/*
 * Saves the signatures of every observation in a fetched page in one database put, then passes the
 * page itself on.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.SignatureOwnerType
import rx.Observable

internal class ObservationSignatureSaver(private val manager: FetchDataManager) : (PagedList<Observation>) -> Observable<PagedList<Observation>> {
    override fun invoke(list: PagedList<Observation>): Observable<PagedList<Observation>> {
        return manager.db.putListAsObservable(list.results.flatMap { obs->
            obs.signatures.forEach { sig ->
                sig.ownerType = SignatureOwnerType.OBSERVATION
                sig.ownerId = obs._id
            }.run {
                obs.signatures
            }
        }).map(ObservationSignaturesPageResult(list))
    }
}
