/*
 * Saves the images attached to signatures across a fetched observation page in one database put,
 * then emits the page itself for the next step.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

internal class ObservationSignatureImageSaver(private val manager: FetchDataManager) : (PagedList<Observation>) -> Observable<PagedList<Observation>> {
    override fun invoke(list: PagedList<Observation>): Observable<PagedList<Observation>> {
        return manager.db.putListAsObservable(list.results.flatMap { obs->
            obs.signatures.filter { it.image != null }.map { signature ->
                signature.image!!.also { image ->
                    manager.setImageFilenameIfExist(image)
                    // Each image is passed to setImageFilenameIfExist first, then tagged as a
                    // signature image owned by its signature's local _id.
                    image.ownerType = ImageOwnerType.SIGNATURE
                    image.ownerId = signature._id
                }
            }
        }).map(ObservationSignatureImagesPageResult(list))
    }
}
