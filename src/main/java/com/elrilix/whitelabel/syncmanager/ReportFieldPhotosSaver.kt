/*
 * Persists every photo of a page of report fields and emits that same page, ignoring the put
 * results. Each photo is first passed to manager.setImageFilenameIfExist and tagged as owned by
 * its field.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import rx.Observable

/**
 * Saves all of the photos associated to ReportFields

 * @see .invoke
 */
internal class ReportFieldPhotosSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(reportFields: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        val db = manager.db
        // forEach only mutates; the trailing field.photos is what flatMap collects, so fields with
        // 2 and 1 photos give 3.
        val photos = reportFields.results.flatMap { field -> field.photos.forEach {
            manager.setImageFilenameIfExist(it)
            it.ownerType = ImageOwnerType.REPORT_FIELD
            it.ownerId = field._id
        }; field.photos }
        return db.putListAsObservable(photos).map(ReportFieldPhotosResult(reportFields))
    }
}
