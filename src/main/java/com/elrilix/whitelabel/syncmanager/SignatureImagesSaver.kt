/*
 * Persists the images carried by signatures on a page of report fields, then emits that same page.
 * Only signatures with a non-null image contribute; each image passes through
 * manager.setImageFilenameIfExist and is owned by its signature, not by the field.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import rx.Observable

/**
 * Saves all of the images in signatures attached to reportfields

 * @see .invoke
 */
internal class SignatureImagesSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        val db = manager.db
        val images = list.results.map {
            it.signatures.filter {
                it.image != null
            }.map {
                // The filter above drops null images, so this !! is reached only for set ones.
                val image = it.image!!
                manager.setImageFilenameIfExist(image)
                image.ownerId = it._id
                image.ownerType = ImageOwnerType.SIGNATURE
                image
            }
        }.flatten()

        return db.putListAsObservable(images).map(SignatureImagesResult(list))
    }
}
