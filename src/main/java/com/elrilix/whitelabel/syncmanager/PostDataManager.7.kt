package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.io.File
import rx.Scheduler
import rx.lang.kotlin.filterNotNull

/**
 * Posts locally changed images, signatures, sketches and assignee links to the server. Each item
 * is registered with postingTracker before its request and removed when the request terminates, so
 * an item is not posted twice at once.
 */
class PostDataManager(
    private val postingTracker: PostingTracker,
    val db: StorIOSQLite,
    private val service: NetworkService,
    private val postScheduler: Scheduler,
    private val uploadFileScheduler: Scheduler
) {

    companion object

    internal fun postImages(list: List<Image>) {
        log("postImages initial list: $list")
        // Only images with no server url yet, or changed since their last sync, are posted. A
        // missing filename counts as long enough, so only a present filename of five characters or
        // fewer is skipped.
        val images = postingTracker.addPosting(list, ImageTable)
            .filter { it.url == null || it.dirtyAt != null }
            .filter { (it.filename?.length ?: 6) > 5 }
        log("postImages filteredList: $images")
        images.forEach { image ->
            if (image.id == null && image.isDeleted_2) {
                log("delete image: $image")
                db.deleteBlocking(image)
            } else {
                log("start upload of: $image")
                // upload then delete local file
                service.uploadImage(image)
                    .subscribeOn(uploadFileScheduler)
                    .observeOn(uploadFileScheduler)
                    .flatMap { uploaded ->
                        update(image, Image::class.java, uploaded.id, null)
                            .doOnNext { deleteNoImagesLinkedTo(db, image) }
                    }
                    .doOnTerminate {
                        // This runs on completion and on error alike, so a failed upload releases
                        // the item and a later pass can try it again.
                        postingTracker.removePosting(image, ImageTable)
                    }
                    .flatMap {
                        // After the upload the owning row is marked dirty, so the owner syncs
                        // again and picks up the new server id of the image.
                        with(imageTableData(it.ownerType)) {
                            markObjectDirty(it.ownerId!!, cls as Class<DirtyStateDbModel>, table)
                        }
                    }
                    .subscribeIgnoringErrors()
            }
        }
    }

    /**
     * Several image rows may share one file on disk. The file is deleted only when no row other
     * than this one still names it.
     */
    private fun deleteNoImagesLinkedTo(db: StorIOSQLite, image: Image) {
        if (image.filename == null)
            return
        val remaining = db.getListBlocking<Image>(ImageTable.filenameQuery(image.filename!!))
            .filter { it._id != image._id }
        if (remaining.isEmpty()) {
            val file: File = File(image.filename!!)
            log(file = file, message = "delete image file: ${file.path}")
            file.delete()
        }
    }

    internal fun postSignatures(list: List<Signature>) {
        log("postSignatures")
        list.forEach { log("signature: $it") }
        val signatureList = postingTracker.addPosting(list, SignatureTable)
        log("filtered signature")
        signatureList.forEach { log("signature: $it") }
        signatureList.forEach { signature ->
            if (signature.id == null && signature.isDeleted_2) {
                log("delete signature: $signature")
                db.deleteBlocking(signature)
            }

            else
                // upload signature images
                db.getOneAsObservable<Image>(
                    ImageTable
                        .ownerOrExternalQuery(ImageOwnerType.SIGNATURE, signature._id!!, null)
                )
                    .subscribeOn(postScheduler)
                    .filterNotNull()
                    .filterOrRemove(postingTracker.get(SignatureTable)) { it.id != null }
                    .flatMap { service.postSignature(signature) }
                    .flatMap { update(signature, Signature::class.java, it.id, null) }
                    .doOnTerminate {
                        postingTracker.removePosting(signature, SignatureTable)
                    }
                    .flatMap {
                        with(signatureTableData(it.ownerType) ) {
                            // The result of this lookup is not used; only markObjectDirty below
                            // determines the emitted value.
                            db.getBlocking<ReportField>(ReportFieldTable.idQuery(it.ownerId!!))
                            markObjectDirty(it.ownerId!!, cls as Class<DirtyStateDbModel>, table)
                        }
                            .doOnNext { _ -> log("owner of signature marked dirty: $it") }

                    }
                    .subscribeIgnoringErrors()
        }
    }

    internal fun postSketches(list: List<Sketch>) {
        log("postSketches")
        list.forEach { log("sketch: $it") }
        val sketchList = postingTracker.addPosting(list, SketchTable)
        log("filtered sketches")
        sketchList.forEach { log("sketch: $it") }
        sketchList.forEach { sketch ->
            if (sketch.id == null && sketch.isDeleted_2) {
                log("delete sketch: $sketch")
                db.deleteBlocking(sketch)
            }

            else
                // upload sketch images
                db.getOneAsObservable<Image>(
                    ImageTable
                        .ownerOrExternalQuery(ImageOwnerType.SKETCH, sketch._id!!, null)
                )
                    .subscribeOn(postScheduler)
                    .filterNotNull()
                    .filterOrRemove(postingTracker.get(SketchTable)) { it.id != null }
                    .flatMap { service.postSketch(sketch) }
                    .flatMap { update(sketch, Sketch::class.java, it.id, null) }
                    .doOnTerminate {
                        postingTracker.removePosting(sketch, SketchTable)
                    }
                    .flatMap {
                        with(sketchTableData(it.ownerType)) {
                            markObjectDirty(it.ownerId!!, cls as Class<DirtyStateDbModel>, table)
                        }
                    }
                    .subscribeIgnoringErrors()
        }
    }

    /**
     * Each link needs the server id of its answer. When only the local answer id is known, the
     * server id is looked up through the answer row.
     */
    internal fun postInAssignee2Answer(list: List<InAssignee2Answer>) {
        // answers must be posted first (needs answerId)
        val initialList = postingTracker.addPosting(list, InAssignee2AnswerTable)
        // Caches local answer id to server id, so each answer row is read at most once per call.
        val answerMap = mutableMapOf<Long, Long?>()
        initialList.forEach {
            if(it.answerId == null) {
                if(!answerMap.containsKey(it.localAnswerId))
                    // If the answer row is absent, nothing is cached and the answerId of the link
                    // stays null.
                    db.getBlocking<Answer>(AnswerTable.idQuery(it.localAnswerId!!))?.let { answer ->
                        answerMap[it.localAnswerId!!] = answer.id
                    }
                it.answerId = answerMap[it.localAnswerId]
            }
        }
        // Links whose answer has no server id yet are dropped from this pass and released from the
        // tracker, to be retried once the answer is posted.
        initialList.filterOrRemove(postingTracker.get(InAssignee2AnswerTable)) { it.answerId != null }
            .forEach { inAssignee2Answer ->
                service.postInAssignee2Answer(inAssignee2Answer)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap { response: InAssignee2Answer ->
                        this@PostDataManager.update(
                            inAssignee2Answer, InAssignee2Answer::class.java, response.id, null
                        )
                    }
                    .doOnTerminate {
                        postingTracker.removePosting(
                            inAssignee2Answer,
                            InAssignee2AnswerTable
                        )
                    }
                    .flatMap {
                        // The parent answer is marked dirty after the link is saved with its
                        // server id.
                        markObjectDirty(inAssignee2Answer.localAnswerId!!, Answer::class.java, AnswerTable)
                    }
                    .subscribeIgnoringErrors()
            }
    }
}
