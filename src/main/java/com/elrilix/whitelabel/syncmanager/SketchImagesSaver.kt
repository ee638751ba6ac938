/*
 * Persists the images held by sketches on a page of report fields, then emits that same page.
 * Sketches without an image are skipped; each other image is passed to
 * manager.setImageFilenameIfExist and owned by its sketch.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import rx.Observable

/**
 * Saves all of the images in sketches attached to reportfields

 * @see .invoke
 */
internal class SketchImagesSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        val db = manager.db
        // map yields one list per field and flatten joins them, so fields with 1 and 2 imaged
        // sketches give 3 images.
        val images = list.results.map {
            it.sketches.filter {
                it.image != null
            }.map {
                val image = it.image!!
                manager.setImageFilenameIfExist(image)
                image.ownerId = it._id
                image.ownerType = ImageOwnerType.SKETCH
                image
            }
        }.flatten()

        return db.putListAsObservable(images).map(SketchImagesResult(list))
    }
}
