package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Scheduler
import rx.lang.kotlin.onError

/**
 * Posts local changes to the server, writes the returned ids back to the database and marks owning
 * rows dirty so they sync in turn. Every post is registered with postingTracker and released when
 * it ends.
 */
class PostDataManager(
    private val db: StorIOSQLite,
    private val service: NetworkService,
    private val postScheduler: Scheduler,
    private val uploadFileScheduler: Scheduler,
    private val postingTracker: PostingTracker
) {
    companion object {
        private val TAG = "PostManager"
    }

    /**
     * Requires partyObserved and answerId to be non-null, or the call throws.
     */
    private fun updatePartyObserved(partyObservedAnswer: PartyObservedAnswer) {
        service.updatePartyObserved(partyObservedAnswer.partyObserved!!)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap {
                    Log.d(TAG, "updated Party Observed, updatePartyObservedResponse = $it")
                    // Stores the server copy using the id and updatedAt the response returns.
                    update(it, PartyObserved::class.java, it.id, it.updatedAt)
                }
                .doOnTerminate {
                    // Placed before markObjectDirty, so the posting is released as soon as the
                    // server call and local update finish, whether they succeed or fail.
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .flatMap {
                    // answerId must be non-null here; the parent answer is marked dirty so it is
                    // posted again with the changed party observed.
                    markObjectDirty(partyObservedAnswer.answerId!!, Answer::class.java, AnswerTable)
                }
                .subscribeIgnoringErrors()
    }

    private fun attachPartyObservedToAnswer(partyObservedAnswer: PartyObservedAnswer) {
        // Needs the answer's external (server) id and the party observed's id; a null in either
        // throws before any request is made.
        service.attachPartyObservedToAnswer(partyObservedAnswer.externalAnswerId!!,
                partyObservedAnswer.partyObserved?.id!!)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap { attachPartyObservedResponse ->
                    update(partyObservedAnswer, PartyObservedAnswer::class.java, attachPartyObservedResponse.id, ISO8601Date(System.currentTimeMillis()))
                }
                .doOnTerminate {
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .flatMap {
                    markObjectDirty(partyObservedAnswer.answerId!!, Answer::class.java, AnswerTable)
                }
                .subscribeIgnoringErrors()
    }

    private fun updatePartObservedAnswer(partyObservedAnswer: PartyObservedAnswer) {
        // Requires a server id; without one the call throws before posting.
        service.updatePartObservedAnswer(partyObservedAnswer.id!!, partyObservedAnswer)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap { updatePartyObservedAnswerResponse ->
                    Log.d(TAG, "updated Party Observed Answer, updatePartyObservedAnswerResponse = $updatePartyObservedAnswerResponse")
                    // The local timestamp is used because the response supplies only an id, not an
                    // update time.
                    update(partyObservedAnswer, PartyObservedAnswer::class.java, updatePartyObservedAnswerResponse.id, ISO8601Date(System.currentTimeMillis()))
                }
                .doOnTerminate {
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .flatMap { partyObservedAnswer ->
                    markObjectDirty(partyObservedAnswer.answerId!!, Answer::class.java, AnswerTable)
                }
                .subscribeIgnoringErrors()
    }

    /**
     * Each owner type maps to the table of the row that owns the file, so that row can be marked
     * dirty after upload.
     */
    private fun fileAttachmentTableData(ownerType: FileAttachmentOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        FileAttachmentOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
    }

    private fun imageTableData(ownerType: ImageOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        ImageOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        ImageOwnerType.LESSON -> ObjectMapping.ObjectMappingSet.mappingFor(LessonTable)
        ImageOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        ImageOwnerType.SIGNATURE -> ObjectMapping.ObjectMappingSet.mappingFor(SignatureTable)
        ImageOwnerType.SKETCH -> ObjectMapping.ObjectMappingSet.mappingFor(SketchTable)
        ImageOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
        // Map snapshots are owned by report fields, so they share the report field table with
        // REPORT_FIELD.
        ImageOwnerType.MAP_SNAPSHOT -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
    }

    private fun signatureTableData(ownerType: SignatureOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        SignatureOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        SignatureOwnerType.OBSERVATION -> ObjectMapping.ObjectMappingSet.mappingFor(ObservationTable)
        SignatureOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        SignatureOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
    }

    private fun sketchTableData(ownerType: SketchOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        SketchOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        SketchOwnerType.OBSERVATION -> ObjectMapping.ObjectMappingSet.mappingFor(ObservationTable)
        SketchOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        SketchOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun postFileAttachments(list: List<FileAttachment>) {
        // Skip attachments that are already uploaded and unchanged since.
        val attachments = postingTracker.addPosting(list, FileAttachmentTable)
                .filterNot { it.url != null && it.dirtyAt == null }

        // Each attachment gets its own upload chain, so one failure does not stop the others.
        for (attachment in attachments) {
            // An attachment with no server id was never uploaded, so a deleted one only needs
            // removing from the local database, with no network call.
            if (attachment.id == null && attachment.isDeleted) {
                db.deleteBlocking(attachment)
                continue
            }

            // Uploads run on uploadFileScheduler, kept apart from postScheduler so large files do
            // not hold up other posts.
            service.uploadFileAttachment(attachment)
                    .subscribeOn(uploadFileScheduler)
                    .observeOn(uploadFileScheduler)
                    .flatMap { uploadResponse ->
                        update(attachment, FileAttachment::class.java, uploadResponse.id, ISO8601Date(System.currentTimeMillis()))
                    }
                    .onError { Log.e(TAG, "failed to upload file attachment", it) }
                    .doOnTerminate {
                        // Runs on success or error, so the tracker entry from addPosting is always
                        // released even when the upload fails.
                        postingTracker.removePosting(attachment, FileAttachmentTable)
                    }
                    .flatMap { response ->
                        val tableData = fileAttachmentTableData(response.ownerType)
                        // ownerId must be non-null here; the owning row is marked dirty so it
                        // syncs again with the new attachment reference.
                        markObjectDirty(attachment.ownerId!!, tableData.cls as Class<DirtyStateDbModel>, tableData.table)
                    }
                    .subscribeIgnoringErrors()
        }
    }
}
