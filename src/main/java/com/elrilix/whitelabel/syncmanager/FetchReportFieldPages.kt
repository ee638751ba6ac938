/*
 * Builds the paged download of report fields. Each page holds 200 records changed since the given
 * field's updatedAt. Each page passes through a chain of flatMap steps: writing the fields and
 * their multi answers, then photos, signatures and sketches with their images, then map snapshots
 * and files. Each step receives the previous step's result. The takeWhile at the head of the chain
 * ends it once no account user remains.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.ReportField
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchReportFieldPages(
        private val manager: FetchDataManager,
        private val clsReportField: KClass<ReportField>,
        private val subjectReportField: PublishSubject<String>) : (ReportField?) -> Observable<*> {
    override operator fun invoke(reportField: ReportField?): Observable<*> {
        // Unlike the user download, this always starts at page 1 and does not use a stored page
        // number.
        return manager.service.getAllPages(1) { page: Int ->
            manager.service.getReportFields(page, 200, reportField?.updatedAt)
                    .takeWhile(ReportFieldHasUserFilter(manager))
                    .flatMap(ReportFieldPageWriter(manager, clsReportField, subjectReportField, page))
                    .flatMap(ReportFieldMultiAnswerWriter(manager))
                    .flatMap(ReportFieldPhotosSaver(manager))
                    .flatMap(ReportFieldSignaturesSaver(manager))
                    .flatMap(SignatureImagesSaver(manager))
                    .flatMap(ReportFieldSketchesSaver(manager))
                    .flatMap(SketchImagesSaver(manager))
                    .flatMap { list ->
                        // Store each field's map snapshot image, owned by that field
                        manager.db.putListAsObservable(
                                list.results
                                        .flatMap { reportField1 ->
                                            listOfNotNull<Image>(reportField1.mapSnapshot)
                                                    .onEach { image ->
                                                        manager.setImageFilenameIfExist(image)
                                                        // The owner type and the field's _id link each
                                                        // stored snapshot back to its report field; a field
                                                        // with no snapshot adds nothing, through
                                                        // listOfNotNull.
                                                        image.ownerType = ImageOwnerType.MAP_SNAPSHOT
                                                        image.ownerId = reportField1._id
                                                    }
                                        }
                        ).map(ReportFieldImagesResult(list))
                    }
                    .flatMap(ReportFieldFilesSaver(manager))
        }
    }
}
