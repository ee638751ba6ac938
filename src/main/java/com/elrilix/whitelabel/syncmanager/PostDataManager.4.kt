package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.CommonColumns
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sixternion
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.CombineSix
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable
import rx.Scheduler

class PostDataManager(
    val postingTracker: PostingTracker,
    val db: StorIOSQLite,
    val service: NetworkService,
    private val postScheduler: Scheduler
) {
    companion object

    internal fun postReportFields(list: List<ReportField>) {
        log("postReportFields: $list")
        // addPosting returns only the items it accepted, so fields already being posted are not
        // sent twice.
        val filteredList = this.postingTracker.addPosting(list, ReportFieldTable)
        log("filteredList: $filteredList")

        //HACK: set the externalReportId if it isn't already set
        val externalCache = mutableMapOf<Long, Long?>()
        filteredList.forEach { rf ->
            if(rf.externalReportId == null){
                // Each reportId is looked up at most once; a missing report is not cached, so it
                // is queried again for every later field with the same reportId and its
                // externalReportId stays null.
                if(!externalCache.containsKey(rf.reportId)){
                    val rep =
                        this.db.getBlocking(
                            Report::class.java, Query.builder().table(ReportTable.TABLE_NAME)
                                .where("${CommonColumns._ID.name} = ${rf.reportId}").build()
                        )
                    if(rep != null){
                        // The cached value is the report's server id, looked up by the local _id
                        // stored in reportId.
                        externalCache[rf.reportId!!] = rep.id
                    }
                }
                rf.externalReportId = externalCache[rf.reportId]
            }
        }

        // Only dirty fields are posted; the clean ones are removed from the tracker's
        // ReportFieldTable entry so they are not left marked as posting.
        val finalList = filteredList.filterOrRemove(postingTracker[ReportFieldTable]) { it.dirtyAt != null }
        finalList.forEach { field ->
            val imgsToPost = this.db.getOneListAsObservable(
                Image::class.java,
                ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field._id!!)
            )
            val filesToPost = this.db.getOneListAsObservable(
                FileAttachment::class.java,
                FileAttachmentTable.ownerQueryIgnoreDeleted(field._id!!, FileAttachmentOwnerType.REPORT_FIELD)
            )
            val sigsToPost = this.db.getOneListAsObservable(
                Signature::class.java,
                SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field._id!!)
            )
            val sketchesToPost = this.db.getOneListAsObservable(
                Sketch::class.java,
                SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, field._id!!)
            )
            val mapImgsToPost = this.db.getOneListAsObservable(
                Image::class.java,
                ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, field._id!!)
            )

            //do the multi answer fields after the normal fields are saved
            val multiChoiceFieldToPost = this.db.getOneListAsObservable(
                ReportField2MultiAnswer::class.java,
                ReportField2MultiAnswerTable.reportFieldQuery(field._id, field.id)
            )

            log("post report field: $field")
            // combineLatest waits until all six queries have emitted once, so a field is not
            // posted until every attachment list is available; the fifth list, the multi answers,
            // is not sent with the field.
            Observable.combineLatest<
                    List<Image>,
                    List<Signature>,
                    List<Sketch>,
                    List<Image>,
                    List<ReportField2MultiAnswer>,
                    List<FileAttachment>,
                    Sixternion<List<Image>,List<Signature>, List<Sketch>, List<Image>, List<ReportField2MultiAnswer>, List<FileAttachment>>
                    >(
                imgsToPost,
                sigsToPost,
                sketchesToPost,
                mapImgsToPost,
                multiChoiceFieldToPost,
                filesToPost,
                CombineSix()
            ).subscribeOn(postScheduler)
                .flatMap {

                    // Children are checked inside the flatMap, after the attachment queries emit,
                    // so the field is posted only once no child it depends on is still dirty;
                    // otherwise the posting mark is dropped at once and the lists pass through
                    // unchanged.
                    if(this.reportFieldDirtyChildIds(field).isEmpty()){
                        val post = this.service.postReportField(
                            field,
                            it.first,
                            it.second,
                            it.third,
                            it.fourth,
                            it.sixth
                        )

                        post.flatMap { response -> this.updateReportFields(field, response) }
                            .doOnTerminate {
                                // doOnTerminate clears the posting mark on both success and error,
                                // so a failed post does not leave the field blocked from later
                                // attempts.
                                this.postingTracker.removePosting(field, ReportFieldTable)
                            }
                    } else {
                        // Releases the field here because no network call runs on this path and
                        // nothing else would clear the mark.
                        this.postingTracker.removePosting(field, ReportFieldTable)
                        Observable.just(it)
                    }
                }
                .subscribeIgnoringErrors({
                    // Runs after the field post or the skip path emits, so children are sent once
                    // the parent is handled; each list is re-read from the database rather than
                    // taken from the combined lists, so it reflects ids written by
                    // updateReportFields.
                    this.db.getListBlocking(
                        Image::class.java,
                        ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field._id!!)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()){
                                this.postImages(res)
                            }
                        }
                    this.db.getListBlocking(
                        Image::class.java,
                        ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, field._id!!)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()){
                                this.postImages(res)
                            }
                        }
                    this.db.getListBlocking(
                        Signature::class.java,
                        SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field._id!!)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()) {
                                this.postSignatures(res)
                            }
                        }
                    this.db.getListBlocking(
                        Sketch::class.java,
                        SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, field._id!!)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()){
                                this.postSketches(res)
                            }
                        }
                    this.db.getListBlocking(
                        ReportField2MultiAnswer::class.java,
                        ReportField2MultiAnswerTable.reportFieldQuery(field._id, field.id)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()){
                                this.postReportField2MultiAnswer(res)
                            }
                        }
                    this.db.getListBlocking(
                        FileAttachment::class.java,
                        FileAttachmentTable.ownerQueryIgnoreDeleted(field._id!!, FileAttachmentOwnerType.REPORT_FIELD)
                    )
                        .filter { i -> i.dirtyAt != null }.let { res ->
                            if(res.isNotEmpty()){
                                this.postFileAttachments(res)
                            }
                        }
                })
        }
    }

    fun updateReportFields(requestField: ReportField, responseField: ReportField): Observable<ReportField> {
        val currentVal = this.db.getBlocking(ReportField::class.java,
            ReportFieldTable.idQuery(requestField._id!!))
        // Keeps the local row when it was edited after this request was built: if the stored
        // dirtyAt is later than the request's, the response is not written back, so the newer edit
        // stays dirty and is posted again later. The request's dirtyAt must be non-null here or
        // the comparison throws.
        return if (currentVal?.dirtyAt != null && requestField.dirtyAt!! < currentVal.dirtyAt!!) {
            Observable.just(requestField)
        }
        else {
            // Otherwise the server's id and updatedAt are written onto the request row.
            this.update(requestField, ReportField::class.java, responseField.id, responseField.updatedAt)
        }
    }

}
