package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.Scheduler

class PostDataManager(private val db: StorIOSQLite, val service: NetworkService, private val postScheduler: Scheduler, val postingTracker: PostingTracker) {

    private val partyObservedAnswersIdsInPosting = mutableListOf<Long?>()

    companion object

    // Ids of the dirty attachments, images, signatures, sketches and map snapshots of the field
    private fun reportFieldDirtyChildIds(field: ReportField): List<Long> {
        val ids = mutableListOf<Long>()
        // Every query needs the field's local id, so calling this with an unsaved field throws.
        val fileAttachments = getListBlocking(db, FileAttachment::class.java, FileAttachmentTable.ownerQuery(field._id!!, FileAttachmentOwnerType.REPORT_FIELD))
        val images = getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field._id!!))
        val signatures = getListBlocking(db, Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field._id!!))
        val sketches = getListBlocking(db, Sketch::class.java, SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, field._id!!))
        val mapSnapshots = getListBlocking(db, Image::class.java, ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, field._id!!))

        if (fileAttachments.size > 0) {
            // Only dirty rows that have a local id are collected; clean rows need no posting.
            ids.addAll(fileAttachments.filter { it.dirtyAt != null && it._id != null }.map { it._id!! })
        }
        if (images.size > 0) {
            ids.addAll(images.filter { it.dirtyAt != null && it._id != null }.map { it._id!! })
        }
        if (signatures.size > 0) {
            ids.addAll(signatures.filter { it.dirtyAt != null && it._id != null }.map { it._id!! })
        }
        if (sketches.size > 0) {
            ids.addAll(sketches.filter { it.dirtyAt != null && it._id != null }.map { it._id!! })
        }
        if (mapSnapshots.size > 0) {
            ids.addAll(mapSnapshots.filter { it.dirtyAt != null && it._id != null }.map { it._id!! })
        }
        return ids
    }

    internal fun postCorrectiveActions(list: List<CorrectiveAction>) {
        // addPosting returns only the items not already being posted, so two sync passes do not
        // post the same corrective action twice.
        val filtered = postingTracker.addPosting(list, CorrectiveActionTable)
        val answerIds = mutableMapOf<Long?, Long?>()
        filtered.forEach { ca ->
            if (ca.externalAnswerId == null) {
                // Answers shared by several corrective actions are looked up once. A missing
                // answer is cached as absent only when nothing is stored, so it may be queried
                // again for each action.
                if (!answerIds.containsKey(ca.answerId)) {
                    getBlocking(db, Answer::class.java, AnswerTable.idQuery(ca.answerId!!))?.let { answer ->
                        answerIds[ca.answerId!!] = answer.id
                    }
                }
                // Stays null when the answer has no server id yet; such actions are dropped by the
                // filter below and left for a later sync.
                ca.externalAnswerId = answerIds[ca.answerId]
            }
        }

        // Items failing the predicate are removed from the posting tracker as well, so they are
        // not stuck as in-flight.
        filtered.filterOrRemove(postingTracker[CorrectiveActionTable]) { it.externalAnswerId != null }.forEach { correctiveAction ->
            service.postCorrectiveAction(correctiveAction)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap { correctiveActionResponse ->
                        update(correctiveAction, CorrectiveAction::class.java, correctiveActionResponse.id, correctiveActionResponse.updatedAt)
                    }
                    .doOnTerminate {
                        // Runs on success or error, so a failed post can be retried on the next
                        // sync.
                        postingTracker.removePosting(correctiveAction, CorrectiveActionTable)
                    }
                    .flatMap { markObjectDirty(correctiveAction.answerId!!, Answer::class.java, AnswerTable) }
                    .subscribeIgnoringErrors()
        }
    }

    internal fun postPartyObservedAnswers(list: List<PartyObservedAnswer>) {
        val filteredAnswers = postingTracker.addPosting(list, PartyObservedAnswerTable)
        val answerIds = mutableMapOf<Long?, Long?>()

        //Set answer id of unsynced answers
        filteredAnswers.forEach {
            if (it.externalAnswerId == null) {
                if (!answerIds.containsKey(it.answerId)) {
                    getBlocking(db, Answer::class.java, AnswerTable.idQuery(it.answerId!!))?.let { answer ->
                        answerIds[it.answerId!!] = answer.id
                    }
                }
                it.externalAnswerId = answerIds[it.answerId]
            }
        }

        filteredAnswers.filterOrRemove(postingTracker[PartyObservedAnswerTable]) { it.externalAnswerId != null }.forEach { partyObservedAnswer ->
            Log.d("PostManager", "postPartyObservedAnswers, filteredList = $filteredAnswers")
            // With no server id and no party observed, a new party observed is created; with one
            // already known, it is only linked to the answer; with a server id, the existing link
            // is updated.
            if (partyObservedAnswer.id == null && partyObservedAnswer.partyObserved == null) {
                postPartyObserved(partyObservedAnswer)
            } else if (partyObservedAnswer.id == null && partyObservedAnswer.partyObserved != null) {
                attachPartyObservedToAnswer(partyObservedAnswer)
            } else if (partyObservedAnswer.id != null) {
                updatePartObservedAnswer(partyObservedAnswer)
            }
            // A renamed or deleted party observed is pushed back to the server with the answer's
            // current text as its name.
            if (partyObservedAnswer.partyObserved != null && (partyObservedAnswer.partyObserved!!.name != partyObservedAnswer.text
                            || partyObservedAnswer.partyObserved!!.isDeleted)) {
                partyObservedAnswer.partyObserved!!.name = partyObservedAnswer.text
                updatePartyObserved(partyObservedAnswer)
            }
        }
    }

    private fun postPartyObserved(partyObservedAnswer: PartyObservedAnswer) {
        partyObservedAnswersIdsInPosting.add(partyObservedAnswer._id)
        // Counts this answer's own entry just added, so a count above 1 means another creation for
        // the same local row is already in flight; only the first caller posts, and the rest
        // return without touching the network.
        val numOfPartyObservedPostingAnswers = partyObservedAnswersIdsInPosting.count { it == partyObservedAnswer._id }
        if (numOfPartyObservedPostingAnswers > 1) {
            return
        }

        service.postPartyObserved(partyObservedAnswer.text)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap { partyObservedResponse ->
                    Log.d("PostManager", "created new Party Observed, partyObservedResponse = $partyObservedResponse")
                    // Creating the party observed alone leaves the answer without it; this second
                    // call links the new server id to the answer's server id, which must already
                    // be set by the caller's filter step.
                    service.attachPartyObservedToAnswer(partyObservedAnswer.externalAnswerId!!, partyObservedResponse.id!!)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { partyObservedAnswerResponse ->
                                partyObservedAnswer.id = partyObservedAnswerResponse.id
                                partyObservedAnswer.partyObservedId = partyObservedAnswerResponse.partyObservedId
                                partyObservedAnswer.partyObserved = partyObservedAnswerResponse.partyObserved
                                partyObservedAnswerResponse.answer?.let {
                                    partyObservedAnswer.answer = it
                                }

                                // The local row is written first with the server's id and party
                                // observed, then update() records the server id and update time,
                                // so a later pass sees a non-null id and takes the update branch
                                // instead of creating again.
                                db.put()
                                        .`object`(partyObservedAnswer)
                                        .prepare()
                                        .asRxObservable()
                                        .flatMap { update(partyObservedAnswer, PartyObservedAnswer::class.java, partyObservedAnswerResponse.id, partyObservedAnswerResponse.updatedAt) }
                                        .flatMap { markObjectDirty(partyObservedAnswer.answerId!!, Answer::class.java, AnswerTable) }
                            }
                            .doOnTerminate {
                                postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                            }
                            .doOnTerminate {
                                // Removing the id on termination frees the slot for a later retry.
                                // On success the flatMap below has already removed one occurrence,
                                // so the extra remove takes out a duplicate entry pushed by a
                                // skipped caller, or does nothing if none is left.
                                partyObservedAnswersIdsInPosting.remove(partyObservedAnswer._id)
                            }
                            .flatMap {
                                partyObservedAnswersIdsInPosting.remove(partyObservedAnswer._id)
                                Observable.just(partyObservedAnswer)
                            }
                            .subscribeIgnoringErrors()

                    Observable.just(partyObservedResponse)
                }
                .doOnTerminate {
                    // Runs even when the inner attach chain has not finished, because the inner
                    // chain is subscribed separately and this outer stream ends once the creation
                    // response is re-emitted.
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .subscribeIgnoringErrors()
    }

}
