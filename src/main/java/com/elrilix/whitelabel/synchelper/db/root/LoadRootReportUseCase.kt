/*
 * Builds the ordered list of Synchronization items to sync for one report. The report row comes
 * from dbScanHelper. It then passes through inherited steps, each taking the list emitted by the
 * one before, first for report fields and then for their sketches, signatures, images, multi
 * answers and file attachments. A final step regroups everything by type and drops signatures and
 * sketches that no collected image points to.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadRootReportUseCase(override val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadRootUseCase(db, dbScanHelper) {

    override fun execute(request: DirtyStateDbModel): Observable<List<Synchronization>> {

        // request must be a Report or the cast throws, and the lookup must return non-null for the
        // !! below.
        val rootReportItem = dbScanHelper.getReportWithTitle(request as Report)
        return loadReportChildItems(listOf(rootReportItem!!))
    }

    private fun loadReportChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {

        return getChildReportField(rootList)
                .flatMap { loadReportFieldChildItems(it) }
    }

    private fun loadReportFieldChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        // Each step is handed the list emitted by the step before it, together with the
        // REPORT_FIELD type pair.
        return getChildSketch(rootList, SynchronizationType.REPORT_FIELD, SketchOwnerType.REPORT_FIELD)
                .flatMap { getChildSignature(it, SynchronizationType.REPORT_FIELD, SignatureOwnerType.REPORT_FIELD) }
                .flatMap { getChildImage(it, SynchronizationType.REPORT_FIELD, ImageOwnerType.REPORT_FIELD) }
                .flatMap { getChildMultiAnswer(it) }
                .flatMap { getChildFileAttachment(it, SynchronizationType.REPORT_FIELD, FileAttachmentOwnerType.REPORT_FIELD) }
                .flatMap {
                    // The outer it is the whole combined list and the inner it is each item; every
                    // image is kept, whatever its owner.
                    val imageList = it.filter {
                        it.type == SynchronizationType.IMAGE
                    }

                    // Example: an image with ownerType SIGNATURE and ownerId 5 keeps the signature
                    // whose localId is 5, while a signature with localId 6 and no such image is
                    // left out.
                    val signatureImageList = imageList.filter { it.ownerType == SynchronizationType.SIGNATURE }
                    val signatureOwnerList = signatureImageList.map { it.ownerId }

                    val sketchImageList = imageList.filter { it.ownerType == SynchronizationType.SKETCH }
                    val sketchOwnerList = sketchImageList.map { it.ownerId }

                    // Only signatures and sketches that own one of the collected images are kept
                    val signatures = it.filter { it.type == SynchronizationType.SIGNATURE }
                            .filter { it.localId in signatureOwnerList }

                    val sketches = it.filter { it.type == SynchronizationType.SKETCH }
                            .filter { it.localId in sketchOwnerList }

                    val multiAnswer = it.filter { it.type == SynchronizationType.MULTI_ANSWER }

                    val reportfields = it.filter { it.type == SynchronizationType.REPORT_FIELD }

                    val reports = it.filter { it.type == SynchronizationType.REPORT }

                    val fileAttachments = it.filter { it.type == SynchronizationType.FILE_ATTACHMENT }

                    // Groups follow this fixed order and keep their relative order inside each
                    // group; items of any type not filtered above are not emitted.
                    Observable.just(reports + reportfields + sketches + signatures + imageList + multiAnswer + fileAttachments)
                }
    }
}
