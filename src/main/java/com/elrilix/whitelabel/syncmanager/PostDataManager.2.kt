package com.elrilix.whitelabel.syncmanager

import android.content.SharedPreferences
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CommonColumns
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.CombineQuaternion
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable
import rx.Scheduler

// Posts locally changed records, such as observation notes, observation wildcards and
// answers with their attached records, to the server.
class PostDataManager(
        val postingTracker: PostingTracker,
        val db: StorIOSQLite,
        val service: NetworkService,
        val sharedPrefs: SharedPreferences,
        val swipePrefsUtil: QuestionSwipePrefsUtil,
        private val postScheduler: Scheduler
) {

    companion object

    internal fun postObservationNotes(list: List<ObservationNote>) {
        // addPosting is given the whole list, and only what it returns is handled. Items the
        // tracker already holds as posting are assumed left out, which stops a second upload while
        // one is pending.
        val onNext = postingTracker.addPosting(list, ObservationNoteTable)
        // server ids of the owning observations, keyed by the local answer id
        val externalIds = onNext.filter { it.externalObservationId == null }.fold(mutableMapOf<Long?, Long?>()) {
            map, observationNote ->
            if (!map.containsKey(observationNote.answerId)) {
                // answerId is forced non-null here. A note with a null answerId and no server
                // observation id throws, and the whole batch stops.
                val blockingGet = db.getBlocking(Observation::class.java, ObservationTable.idQuery(observationNote.answerId!!))
                blockingGet?.let { map.put(observationNote.answerId!!, it.id) }
            }
            map
        }
        onNext.forEach {
            if (it.externalObservationId == null) {
                it.externalObservationId = externalIds[it.answerId]
            }
        }
        // Only items whose owning observation has a server id are posted. The rest are sorted out
        // by filterOrRemove against the tracker's current set, so an item waiting on its
        // observation is not left marked as in flight.
        val toPush = filterOrRemove(onNext, postingTracker.get(ObservationNoteTable)) { it.externalObservationId != null }
        toPush.forEach { note ->
            val post = service.postObservationNote(note).subscribeOn(postScheduler).observeOn(postScheduler)
                    .flatMap {
                        // The local row is saved with the server id and updatedAt before the
                        // tracker is cleared in doOnTerminate. A later sync then finds the stored
                        // id and does not post the note twice.
                        update(note, ObservationNote::class.java, it.id, it.updatedAt)
                    }.doOnTerminate {
                        // clear out the postingTracker
                        postingTracker.removePosting(note, ObservationNoteTable)
                    }.flatMap { markObjectDirty(note.answerId!!, Observation::class.java, ObservationTable) }
            subscribeIgnoringErrors(post)
        }
    }

    internal fun postObservationWildcards(list: List<ObservationWildcard>) {
        val onNext = postingTracker.addPosting(list, ObservationWildcardTable)
        // server ids of the owning observations, keyed by the local answer id
        val externalIds = onNext.filter { it.externalObservationId == null }.fold(mutableMapOf<Long?, Long?>()) {
            map, wildcard ->
            if (!map.containsKey(wildcard.answerId)) {
                val blockingGet = db.getBlocking(Observation::class.java, ObservationTable.idQuery(wildcard.answerId!!))
                blockingGet?.let { map.put(wildcard.answerId!!, it.id) }
            }
            map
        }
        onNext.forEach {
            if (it.externalObservationId == null) {
                it.externalObservationId = externalIds[it.answerId]
            }
        }
        val toPush = filterOrRemove(onNext, postingTracker.get(ObservationWildcardTable)) { it.externalObservationId != null }
        toPush.forEach { wildcard ->
            val post = service.postObservationWildcard(wildcard).subscribeOn(postScheduler).observeOn(postScheduler)
                    .flatMap { update(wildcard, ObservationWildcard::class.java, it.id, it.updatedAt) }
                    .doOnTerminate { postingTracker.removePosting(wildcard, ObservationWildcardTable) }
                    .flatMap { markObjectDirty(wildcard.answerId!!, Observation::class.java, ObservationTable) }
            // Errors are swallowed per item, so one failed wildcard does not stop the others from
            // being posted.
            subscribeIgnoringErrors(post)
        }
    }

    internal fun postAnswers(list: List<Answer>) {
        val onNext = postingTracker.addPosting(list, AnswerTable)
        // server ids of the owning observations, keyed by the local observation id
        val externalIds = onNext.filter { it.externalObservationId == null }.fold(mutableMapOf<Long?, Long?>()) {
            map, answer ->
            if (!map.containsKey(answer.observationId)) {
                db.getBlocking(Observation::class.java, Query.builder()
                        .table(ObservationTable.TABLE_NAME)
                        .where("${CommonColumns._ID.name} = ${answer.observationId}")
                        .build())?.let { map.put(answer.observationId!!, it.id) }
            }
            map
        }
        onNext.forEach {
            if (it.externalObservationId == null) {
                it.externalObservationId = externalIds[it.observationId]
            }
        }
        val toPush = filterOrRemove(onNext, postingTracker.get(AnswerTable)) { it.externalObservationId != null }
        toPush.forEach { answer ->
            val attachments = Observable.combineLatest(
                    db.getOneListAsObservable(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.ANSWER, answer._id!!)),
                    db.getOneListAsObservable(Note::class.java, NoteTable.answerQuery(answer._id, answer.id)),
                    db.getOneListAsObservable(CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(answer._id, answer.id)),
                    db.getOneListAsObservable(PartyObservedAnswer::class.java, PartyObservedAnswerTable.answerQuery(answer._id, answer.id)),
                    CombineQuaternion<List<Image>, List<Note>, List<CorrectiveAction>, List<PartyObservedAnswer>>())
                    .subscribeOn(postScheduler)
            val post = attachments
                    .flatMap { extras ->
                        service.postAnswer(answer, extras.first, extras.second, extras.third, extras.fourth)
                                .flatMap { update(answer, Answer::class.java, it.id, it.updatedAt) }
                                .doOnTerminate {
                                    // The result of this read is never used. The step reloads the
                                    // answer by local id but changes nothing.
                                    val blockingGet = db.getBlocking(Answer::class.java, AnswerTable.idQuery(answer._id!!))
                                    // This runs on both success and failure, so the answer's swipe
                                    // record is removed from the shared preferences even when the
                                    // post errors. The tracker entry is also cleared, so the
                                    // answer can be offered again on a later sync.
                                    swipePrefsUtil.removeId(sharedPrefs, answer._id!!)
                                    postingTracker.removePosting(answer, AnswerTable)
                                }
                    }
            // Only after this answer has posted are its own dirty images, notes, corrective
            // actions and observed parties posted separately. The attachments shipped with the
            // answer were read before the post, so anything changed since then is caught here.
            subscribeIgnoringErrors(post) {
                val images = db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.ANSWER, answer._id!!)).filter { it.dirtyAt != null }
                postImages(images)

                val notes = db.getListBlocking(Note::class.java, NoteTable.answerQuery(answer._id, answer.id)).filter { it.dirtyAt != null }
                postNotes(notes)

                val correctiveActions = db.getListBlocking(CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(answer._id, answer.id)).filter { it.dirtyAt != null }
                postCorrectiveActions(correctiveActions)

                val pops = db.getListBlocking(PartyObservedAnswer::class.java, PartyObservedAnswerTable.answerQuery(answer._id, answer.id)).filter { it.dirtyAt != null }
                postPartyObservedAnswers(pops)
            }
        }
    }

}
