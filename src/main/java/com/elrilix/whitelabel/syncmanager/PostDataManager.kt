/*
 * Uploads locally changed database rows to the server, with one posting method per record kind.
 * Most methods follow the same steps. They register the rows with the shared PostingTracker, copy
 * the server ids of parents from their local rows, and drop rows still lacking one. For each
 * remaining row they chain a NetworkService call, an update that stores the server id and clears
 * dirtyAt, removePosting in doOnTerminate and, for child records, markObjectDirty on the owner.
 * Parents go before children: once a lesson, toolbox talk, observation, answer or report field is
 * stored, its dirty children are read and handed to the matching post method. Chains run on two
 * three-thread pools, and errors go to SyncManager.handleNetworkError.
 */
package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.BatchReportTable
import com.elrilix.whitelabel.db.CommonColumns
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.TableCompanion
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.putAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sixternion
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.UpdatedAtModel
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.PUTStatus
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.postingtracker.PostTrack
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombineQuaternion
import com.elrilix.whitelabel.util.CombineSix
import com.elrilix.whitelabel.util.CombineTriple
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.elrilix.whitelabel.util.SubmittedAnswersUtil
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.queries.Query
import java.io.File
import java.util.concurrent.Executors
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * Holds no state of its own beyond two thread pools and one in-flight list; every collaborator
 * comes from the SyncManager passed in, which also receives the error of every chain started here.
 */
class PostDataManager(
        val syncManager: SyncManager
) {
    val postingTracker: PostingTracker
    val context: Context
    val db: StorIOSQLite
    val service: NetworkService
    val gson: Gson
    val sharedPrefs: SharedPreferences
    val accountManager: AccountManager
    val config: Config
    var syncHelper: SyncHelper
    /**
     * Used only when an answer's post ends, to remove that answer's local id from sharedPrefs.
     */
    val swipePrefsUtil = QuestionSwipePrefsUtil()

    /**
     * Each reference is copied once at construction; if SyncManager later replaces one of its own
     * objects, this instance keeps the one it copied.
     */
    init {
        postingTracker = syncManager.postingTracker
        context = syncManager.context
        db = syncManager.db
        service = syncManager.service
        gson = syncManager.gson
        sharedPrefs = syncManager.sharedPrefs
        accountManager = syncManager.accountManager
        config = syncManager.config
        syncHelper = syncManager.syncHelper
    }

    /**
     * Fixed pool of three threads that runs the database reads, requests and local updates of
     * every non-upload chain here, so at most three of those steps execute at the same time.
     */
    private val postScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    /**
     * Separate three-thread pool used by postImages and postFileAttachments, so up to three
     * uploads run without taking threads from postScheduler.
     */
    private val uploadFileScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    /**
     * Used by updateRootStatus to derive the value sent with an answer's root status.
     */
    val submittedAnswersUtil = SubmittedAnswersUtil()
    /**
     * Local ids of party observed answers whose new party is being created; it is a plain list, so
     * one id can appear more than once, and postPartyObserved counts the copies before sending.
     */
    private val partyObservedAnswersIdsInPosting: MutableList<Long?> = ArrayList()

    /**
     * For each lesson returned by addPosting, reads its images, sends the lesson with them and
     * lets PostLessonFunction handle the reply; the images with dirtyAt set then go to postImages.
     * Images are posted only after the lesson request has emitted, so a failed lesson sends no
     * image in this pass. The tracker entry is released on success and on error alike.
     */
    internal fun postLessons(list: List<Lesson>) {
        postingTracker.addPosting(list, LessonTable).forEach { lesson: Lesson ->
            val imagesToPostObservable: Observable<List<Image>> = db.getOneListAsObservable(
                    Image::class.java,
                    ImageTable.ownerQuery(ImageOwnerType.LESSON, lesson._id!!)
            ).subscribeOn(postScheduler)

            var postObservable = imagesToPostObservable.flatMap { images: List<Image> ->
                service.postLesson(lesson, images)
                        .flatMap(PostLessonFunction(this, lesson))
                        .doOnTerminate { postingTracker.removePosting(lesson, LessonTable) }
                        .map { images }
            }.doOnNext { pair ->
                val newImages = pair.filter {
                    it.dirtyAt != null
                }
                postImages(newImages)
            }

            subscribeIgnoringErrors(postObservable)
        }
    }

    /**
     * Sends each toolbox talk with its images, toolbox notes and signatures, combined with
     * combineLatest so the request is built only once all three lists have been read. After
     * PostToolboxTalkUpdate has handled the reply, the onNext block posts the talk's dirty
     * children.
     */
    internal fun postToolboxTalks(list: List<ToolboxTalk>) {
        postingTracker.addPosting(list, ToolboxTalkTable).forEach { toolboxTalk: ToolboxTalk ->

            val imagesToPostObservable: Observable<List<Image>> = db.getOneListAsObservable(
                    Image::class.java,
                    ImageTable.ownerQuery(ImageOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
            )

            val notesToPostObservable: Observable<List<ToolboxNote>> = db.getOneListAsObservable(
                    ToolboxNote::class.java,
                    ToolboxNoteTable.answerQuery(toolboxTalk._id, toolboxTalk.id)
            )

            val signaturesToPostObservable: Observable<List<Signature>> = db.getOneListAsObservable(
                    Signature::class.java,
                    SignatureTable.ownerQuery(SignatureOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
            )

            var postObservable = Observable.combineLatest(imagesToPostObservable, notesToPostObservable, signaturesToPostObservable, CombineTriple<List<Image>, List<ToolboxNote>, List<Signature>>())

            // removePosting sits inside the flatMap, so it runs only after the three lists have
            // arrived and the request has ended, whether it succeeded or failed.
            subscribeIgnoringErrors(
                    postObservable
                            .subscribeOn(postScheduler)
                            .flatMap { triple ->
                                service.postToolboxTalk(
                                        toolboxTalk,
                                        triple.first,
                                        triple.second,
                                        triple.third
                                ).flatMap(
                                        PostToolboxTalkUpdate(this, toolboxTalk)
                                ).doOnTerminate {
                                    postingTracker.removePosting(toolboxTalk, ToolboxTalkTable)
                                }
                            }
            ) { talk ->
                val allNewImages = db.getListBlocking(
                        Image::class.java,
                        ImageTable.ownerQuery(ImageOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
                ).filter {
                    it.dirtyAt != null
                }
                postImages(allNewImages)

                val allNewNotes = db.getListBlocking(
                        ToolboxNote::class.java,
                        ToolboxNoteTable.answerQuery(toolboxTalk._id, toolboxTalk.id)
                ).filter { it.dirtyAt != null }
                postToolboxNotes(allNewNotes)

                val newSignatures = db.getListBlocking(
                        Signature::class.java,
                        SignatureTable.ownerQuery(SignatureOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
                ).filter {
                    it.dirtyAt != null
                }
                postSignatures(newSignatures)
            }
        }


    }

    /**
     * Observations flagged temporary are not sent. Each other observation is sent with its
     * signatures; the Observation produced by PostObservationFunction is paired with those
     * signatures, and the ones with dirtyAt set that postingTracker.isPosting does not report go
     * to postSignatures.
     */
    internal fun postObservations(list: List<Observation>) {
        postingTracker.addPosting(list, ObservationTable).filter { !it.temporary }.forEach { observation ->
            db.getOneListAsObservable(
                    Signature::class.java,
                    SignatureTable.ownerQuery(SignatureOwnerType.OBSERVATION, observation._id!!)
            ).subscribeOn(
                    postScheduler
            )
                    .flatMap { signatures: List<Signature> ->
                        service.postObservation(observation, signatures)
                                .flatMap(PostObservationFunction(this, observation))
                                .doOnTerminate { postingTracker.removePosting(observation, ObservationTable) }
                                .map { d ->
                                    Pair(d, signatures)
                                }
                    }
                    .doOnNext { pair: Pair<Observation, List<Signature>> ->
                        val untrackedNewSignatures = pair.second
                                .filter { it.dirtyAt != null }
                                .filter { !postingTracker.isPosting(it, SignatureTable) }
                        postSignatures(untrackedNewSignatures)
                    }.let {
                        subscribeIgnoringErrors(it)
                    }
        }
    }

    // Posts locally changed records, such as observation notes, observation wildcards and
    // answers with their attached records, to the server.
    internal fun postObservationNotes(list: List<ObservationNote>) {
        val onNext = postingTracker.addPosting(list, ObservationNoteTable)
        // server ids of the owning observations, keyed by the local answer id
        val externalIds = onNext.filter { it.externalObservationId == null }.fold(mutableMapOf<Long?, Long?>()) {
            map, observationNote ->
            if (!map.containsKey(observationNote.answerId)) {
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
        // Notes still without an observation server id are left out of this pass, and
        // filterOrRemove releases their tracker entries because no request will end them.
        val toPush = filterOrRemove(onNext, postingTracker.get(ObservationNoteTable)) { it.externalObservationId != null }
        toPush.forEach { note ->
            val post = service.postObservationNote(note).subscribeOn(postScheduler).observeOn(postScheduler)
                    .flatMap {
                        update(note, ObservationNote::class.java, it.id, it.updatedAt)
                    }.doOnTerminate {
                        // clear out the postingTracker
                        postingTracker.removePosting(note, ObservationNoteTable)
                    }.flatMap { markObjectDirty(note.answerId!!, Observation::class.java, ObservationTable) }
            subscribeIgnoringErrors(post)
        }
    }

    /**
     * Same steps as postObservationNotes for wildcards: answerId is the local observation _id,
     * that observation's server id goes into externalObservationId, wildcards still without it are
     * dropped, and each stored wildcard marks its observation dirty.
     */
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
                                    val blockingGet = db.getBlocking(Answer::class.java, AnswerTable.idQuery(answer._id!!))
                                    // Runs whether the request succeeds or fails: the answer's
                                    // local id leaves the swipe preferences and its tracker entry
                                    // is released.
                                    swipePrefsUtil.removeId(sharedPrefs, answer._id!!)
                                    postingTracker.removePosting(answer, AnswerTable)
                                }
                    }
            // Children are reread and posted only after the answer is stored with its server id;
            // postNotes, postCorrectiveActions and postPartyObservedAnswers take externalAnswerId
            // from that stored Answer row, so calling them earlier would drop the children for
            // lack of an id.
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

    internal fun postNotes(list: List<Note>) {
        // Notes take externalAnswerId from the Answer whose _id equals answerId, with one lookup
        // per answer; each note that is sent is stored with its server id, its tracker entry
        // released, and then its answer marked dirty.
        val notes = postingTracker.addPosting(list, NoteTable)
        // Caches the external answer id per local answer id
        val externalAnswerIds = mutableMapOf<Long?, Long?>()
        for (note in notes) {
            if (note.externalAnswerId == null) {
                if (!externalAnswerIds.containsKey(note.answerId)) {
                    val blocking = db.getBlocking(Answer::class.java, AnswerTable.idQuery(note.answerId!!))
                    blocking?.let { externalAnswerIds[note.answerId!!] = it.id }
                }
                // Null when the answer row is missing or has no server id yet; such notes are
                // dropped by filterOrRemove just below.
                note.externalAnswerId = externalAnswerIds[note.answerId]
            }
        }
        val notesToSave = filterOrRemove(notes, postingTracker.get(NoteTable)) { it.externalAnswerId != null }
        for (note in notesToSave) {
            service
                    .postNote(note)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap({ update(note, Note::class.java, it.id, it.updatedAt) })
                    .doOnTerminate({
                        postingTracker.removePosting(note, NoteTable)
                    })
                    .flatMap {
                        markObjectDirty(note.answerId!!, Answer::class.java, AnswerTable)
                    }
                    .let {
                        subscribeIgnoringErrors(it)
                    }
        }
    }

    /**
     * Same steps as postNotes, except that answerId here is the local _id of a ToolboxTalk,
     * externalAnswerId receives the talk's server id, and the talk is the row marked dirty
     * afterwards.
     */
    internal fun postToolboxNotes(list: List<ToolboxNote>) {
        val notes = postingTracker.addPosting(list, ToolboxNoteTable)
        // Caches the external toolbox talk id per local toolbox talk id
        val externalAnswerIds = mutableMapOf<Long?, Long?>()
        for (note in notes) {
            if (note.externalAnswerId == null) {
                if (!externalAnswerIds.containsKey(note.answerId)) {
                    val blocking = db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(note.answerId!!))
                    blocking?.let { externalAnswerIds[note.answerId!!] = it.id }
                }
                note.externalAnswerId = externalAnswerIds[note.answerId]
            }
        }
        val toolboxNotesToSave = filterOrRemove(notes, postingTracker.get(ToolboxNoteTable)) { it.externalAnswerId != null }
        for (note in toolboxNotesToSave) {
            service
                    .postToolboxNote(note)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap({ update(note, ToolboxNote::class.java, it.id, it.updatedAt) })
                    .doOnTerminate({
                        postingTracker.removePosting(note, ToolboxNoteTable)
                    })
                    .flatMap({ markObjectDirty(note.answerId!!, ToolboxTalk::class.java, ToolboxTalkTable) })
                    .let {
                        subscribeIgnoringErrors(it)
                    }
        }
    }

    fun postReports(list: List<Report>): Unit {
        log("postReports")
        list.forEach {report -> log("report: _id: ${report._id} id: ${report.id} #report: $report")}
        // Reports flagged temporary are not sent. Each remaining report takes the first matching
        // branch of the when below: no server id means create, deleted with dirtyAt set means
        // delete, anything else is only stored locally.
        val reports = postingTracker.addPosting(list, ReportTable)
                .filter { !it.temporary }
        reports.forEach { report ->
                   log("filtered report: _id: ${report._id} id: ${report.id}")
               }

        reports.forEach { report ->
                    log("try to upload report:$report")
                    when {
                        // Create path: the reply's id becomes the report's server id (updatedAt is
                        // not taken from the reply). Only then are the report's dirty fields read
                        // and posted, since postReportFields fills externalReportId from that
                        // stored server id.
                        report.id == null -> {
                            log("create new report: $report")
                            service.createReport(report)
                                    .subscribeOn(postScheduler)
                                    .observeOn(postScheduler)
                                    .flatMap {
                                        log("update report: _id: ${report._id} id: ${report.id}")
                                        update(report, Report::class.java, it.id, null)
                                    }
                                    .doOnTerminate {
                                        postingTracker.removePosting(report, ReportTable)
                                    }
                                    .flatMap {
                                        // it is the report returned by update, so it.id is already
                                        // the new server id.
                                        db.getOneListAsObservable(
                                                ReportField::class.java,
                                                ReportFieldTable
                                                        .dirtyReportQuery(it._id, it.id))
                                    }
                                    .doOnNext {
                                        postReportFields(it)
                                    }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }

                        }
                        // Delete path: report.id is non-null here because the first branch took
                        // every report without one; after the request, update keeps that id and
                        // updatedAt and clears dirtyAt unless a newer one is stored.
                        report.deleted == true && report.dirtyAt != null -> {
                            service.deleteReport(report)
                                    .subscribeOn(postScheduler)
                                    .observeOn(postScheduler)
                                    .flatMap {
                                        log("update deleted report: _id: ${report._id} id: ${report.id}")
                                        update(report, Report::class.java, report.id!!, report.updatedAt)
                                    }
                                    .doOnTerminate {
                                        postingTracker.removePosting(report, ReportTable)
                                    }
                                    .doOnNext {
                                        log("we got updated deleted report: $it")
                                    }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }
                        }
                        else -> {
                                    // No request is sent on this path; update only rewrites the
                                    // row with its current id and updatedAt, clearing dirtyAt
                                    // unless the stored row has a later value.
                                    log("try to update report:$report")
                                    update(report, Report::class.java, report.id, report.updatedAt)
                                            .doOnTerminate {
                                                postingTracker.removePosting(report, ReportTable)
                                            }
                                            .doOnNext {
                                                log("updated report:$report")
                                            }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }
                        }
                    }
        }
    }

    /**
     * Posts each dirty report field with its images, signatures, sketches, map snapshots and file
     * attachments, after filling externalReportId from the parent report. A field with dirty child
     * files is not sent yet: its children go first, and each child upload marks the field dirty
     * again, so the field is sent on a later pass.
     */
    internal fun postReportFields(list: List<ReportField>) {
        log("postReportFields: $list")
        val filteredList = this.postingTracker.addPosting(list, ReportFieldTable)
        log("filteredList: $filteredList")

        //HACK: set the externalReportId if it isn't already set
        val externalCache = mutableMapOf<Long, Long?>()
        // The cache is keyed by the local report _id; a report that is not found is not cached and
        // is looked up again for each of its fields.
        filteredList.forEach { rf ->
            if(rf.externalReportId == null){
                if(!externalCache.containsKey(rf.reportId)){
                    val rep =
                        this.db.getBlocking(
                            Report::class.java, Query.builder().table(ReportTable.TABLE_NAME)
                                .where("${CommonColumns._ID.name} = ${rf.reportId}").build()
                        )
                    if(rep != null){
                        externalCache[rf.reportId!!] = rep.id
                    }
                }
                // Can stay null when the report has no server id yet; the filter below selects on
                // dirtyAt only.
                rf.externalReportId = externalCache[rf.reportId]
            }
        }

        // Fields with dirtyAt null are dropped and their tracker entries released by
        // filterOrRemove.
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
            // CombineSix packs the six lists into a Sixternion in argument order: field images,
            // signatures, sketches, map snapshots, multi answers, file attachments. The fifth slot
            // is not sent with the field; multi answers are posted from the onNext block once the
            // field has been stored.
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

                    // reportFieldDirtyChildIds counts dirty file attachments, images, signatures,
                    // sketches and map snapshots, not multi answers. Example: one dirty image →
                    // the else branch releases the field without a request, postImages below
                    // uploads the image, and that upload marks this field dirty.
                    if(this.reportFieldDirtyChildIds(field).isEmpty()){
                        // Deferred, so a request that can't be built (no server report id yet)
                        // fails inside post and reaches doOnTerminate too.
                        val post = Observable.defer { this.service.postReportField(
                            field,
                            it.first,
                            it.second,
                            it.third,
                            it.fourth,
                            it.sixth
                        ) }

                        // updateReportFields decides how the reply's id is written; the tracker
                        // entry is released after the request and that write end, on error too.
                        post.flatMap { response -> this.updateReportFields(field, response) }
                            .doOnTerminate {
                                this.postingTracker.removePosting(field, ReportFieldTable)
                            }
                    } else {
                        // Passes the combined lists on, so the onNext block below still runs and
                        // posts the dirty children.
                        this.postingTracker.removePosting(field, ReportFieldTable)
                        Observable.just(it)
                    }
                }
                .subscribeIgnoringErrors({
                    // Runs after either branch has emitted; each child kind is reread and only
                    // rows with dirtyAt set are posted, skipping the call when there are none.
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

    /**
     * Called with the field as it was sent and the server's reply; the stored row decides which of
     * the two gets the server id.
     */
    fun updateReportFields(requestField: ReportField, responseField: ReportField): Observable<ReportField> {
        val currentVal = this.db.getBlocking(ReportField::class.java,
            ReportFieldTable.idQuery(requestField._id!!))
        // Keeps the local row when it was edited after this request was built: if the stored
        // dirtyAt is later than the request's, only the server's id is written onto it, so the newer
        // edit stays dirty and is sent again later as an update of the same field. The request's
        // dirtyAt must be non-null here or the comparison throws.
        return if (currentVal?.dirtyAt != null && requestField.dirtyAt!! < currentVal.dirtyAt!!) {
            // map hands the sent field, not the stored row, to the next step.
            this.db.putAsObservable(currentVal.apply { id = responseField.id }).map { requestField }
        }
        else {
            // Otherwise the sent field itself is stored through update. Example: sent dirtyAt 1000
            // and stored 1000 → dirtyAt cleared and the reply's updatedAt kept; stored 1500 would
            // have taken the branch above.
            this.update(requestField, ReportField::class.java, responseField.id, responseField.updatedAt)
        }
    }

    // Ids of the dirty attachments, images, signatures, sketches and map snapshots of the field
    private fun reportFieldDirtyChildIds(field: ReportField): List<Long> {
        val ids = mutableListOf<Long>()
        val fileAttachments = db.getListBlocking(FileAttachment::class.java, FileAttachmentTable.ownerQuery(field._id!!, FileAttachmentOwnerType.REPORT_FIELD))
        val images = db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.REPORT_FIELD, field._id!!))
        val signatures = db.getListBlocking(Signature::class.java, SignatureTable.ownerQuery(SignatureOwnerType.REPORT_FIELD, field._id!!))
        val sketches = db.getListBlocking(Sketch::class.java, SketchTable.ownerQuery(SketchOwnerType.REPORT_FIELD, field._id!!))
        val mapSnapshots = db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.MAP_SNAPSHOT, field._id!!))

        // Rows without a local _id are left out; postReportFields only checks whether the list is
        // empty.
        if (fileAttachments.size > 0) {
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

    /**
     * Same pattern as postNotes: externalAnswerId comes from the Answer row whose _id is answerId,
     * actions still without it are dropped and released, and each stored action marks its answer
     * dirty.
     */
    internal fun postCorrectiveActions(list: List<CorrectiveAction>) {
        val filtered = postingTracker.addPosting(list, CorrectiveActionTable)
        val answerIds = mutableMapOf<Long?, Long?>()
        filtered.forEach { ca ->
            if (ca.externalAnswerId == null) {
                if (!answerIds.containsKey(ca.answerId)) {
                    db.getBlocking(Answer::class.java, AnswerTable.idQuery(ca.answerId!!))?.let { answer ->
                        answerIds[ca.answerId!!] = answer.id
                    }
                }
                ca.externalAnswerId = answerIds[ca.answerId]
            }
        }

        filtered.filterOrRemove(postingTracker[CorrectiveActionTable]) { it.externalAnswerId != null }.forEach { correctiveAction ->
            service.postCorrectiveAction(correctiveAction)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap { correctiveActionResponse ->
                        update(correctiveAction, CorrectiveAction::class.java, correctiveActionResponse.id, correctiveActionResponse.updatedAt)
                    }
                    .doOnTerminate {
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
                    db.getBlocking(Answer::class.java, AnswerTable.idQuery(it.answerId!!))?.let { answer ->
                        answerIds[it.answerId!!] = answer.id
                    }
                }
                it.externalAnswerId = answerIds[it.answerId]
            }
        }

        filteredAnswers.filterOrRemove(postingTracker[PartyObservedAnswerTable]) { it.externalAnswerId != null }.forEach { partyObservedAnswer ->
            Log.d("PostManager", "postPartyObservedAnswers, filteredList = $filteredAnswers")
            // No server id and no party: create the party from the text, then attach it. No server
            // id but a party: attach the existing party. A server id: update the link.
            if (partyObservedAnswer.id == null && partyObservedAnswer.partyObserved == null) {
                postPartyObserved(partyObservedAnswer)
            } else if (partyObservedAnswer.id == null && partyObservedAnswer.partyObserved != null) {
                attachPartyObservedToAnswer(partyObservedAnswer)
            } else if (partyObservedAnswer.id != null) {
                updatePartObservedAnswer(partyObservedAnswer)
            }
            // Independent of the branch above: a linked party whose name differs from the text, or
            // that is flagged deleted, takes the text as its name and is sent as an update. One
            // item can thus start two chains, each releasing the tracker entry when it ends.
            // Example: name "Crew A" with text "Crew B" → renamed and updated.
            if (partyObservedAnswer.partyObserved != null && (partyObservedAnswer.partyObserved!!.name != partyObservedAnswer.text
                            || partyObservedAnswer.partyObserved!!.isDeleted)) {
                partyObservedAnswer.partyObserved!!.name = partyObservedAnswer.text
                updatePartyObserved(partyObservedAnswer)
            }
        }
    }

    /**
     * Creates a party observed from the answer's text, attaches it to the answer by server ids,
     * stores the returned link id and party, saves through update and then marks the answer dirty.
     */
    private fun postPartyObserved(partyObservedAnswer: PartyObservedAnswer) {
        // The local id is added before counting, so a count above one means a create for this
        // answer is already in flight and this call returns without a request.
        partyObservedAnswersIdsInPosting.add(partyObservedAnswer._id)
        val numOfPartyObservedPostingAnswers = partyObservedAnswersIdsInPosting.count { it == partyObservedAnswer._id }
        if (numOfPartyObservedPostingAnswers > 1) {
            return
        }

        service.postPartyObserved(partyObservedAnswer.text)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap { partyObservedResponse ->
                    Log.d("PostManager", "created new Party Observed, partyObservedResponse = $partyObservedResponse")
                    // The attach chain is subscribed on its own inside the flatMap; the outer
                    // chain emits the created party at once without waiting, so the outer
                    // removePosting can run before the attach has ended.
                    service.attachPartyObservedToAnswer(partyObservedAnswer.externalAnswerId!!, partyObservedResponse.id!!)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { partyObservedAnswerResponse ->
                                partyObservedAnswer.id = partyObservedAnswerResponse.id
                                // Values from the attach reply overwrite the in-memory answer;
                                // externalAnswerId is replaced only when the reply carries one.
                                partyObservedAnswer.partyObserved = partyObservedAnswerResponse.partyObserved
                                partyObservedAnswerResponse.externalAnswerId?.let {
                                    partyObservedAnswer.externalAnswerId = it
                                }

                                // The row is written once with the new link and party, then again
                                // by update, which sets the server id and clears dirtyAt.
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
                                // Removes one occurrence of the local id, so a later
                                // postPartyObserved for this answer can send again.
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
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .subscribeIgnoringErrors()
    }

    /**
     * Sends the renamed party observed and stores the server's reply object, not the local one,
     * through update; the answer is then marked dirty.
     */
    private fun updatePartyObserved(partyObservedAnswer: PartyObservedAnswer) {
        service.updatePartyObserved(partyObservedAnswer.partyObserved!!)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap {
                    Log.d(TAG, "updated Party Observed, updatePartyObservedResponse = $it")
                    update(it, PartyObserved::class.java, it.id, it.updatedAt)
                }
                .doOnTerminate {
                    postingTracker.removePosting(partyObservedAnswer, PartyObservedAnswerTable)
                }
                .flatMap {
                    markObjectDirty(partyObservedAnswer.answerId!!, Answer::class.java, AnswerTable)
                }
                .subscribeIgnoringErrors()
    }

    /**
     * Precondition: externalAnswerId and partyObserved.id are non-null; the !! checks throw here,
     * before any chain exists, otherwise.
     */
    private fun attachPartyObservedToAnswer(partyObservedAnswer: PartyObservedAnswer) {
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
        // Sends the link by its server id and, like attach, stores the current device time as
        // updatedAt; the lambda parameter in the last flatMap shadows the outer
        // partyObservedAnswer with the object update returned.
        service.updatePartObservedAnswer(partyObservedAnswer.id!!, partyObservedAnswer)
                .subscribeOn(postScheduler)
                .observeOn(postScheduler)
                .flatMap { updatePartyObservedAnswerResponse ->
                    Log.d(TAG, "updated Party Observed Answer, updatePartyObservedAnswerResponse = $updatePartyObservedAnswerResponse")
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
     * Maps an owner type to its owner's table mapping so markObjectDirty can reload and touch the
     * owner. These when expressions must be exhaustive, so a new owner type constant needs a
     * branch in each matching function; this one has a single branch, so REPORT_FIELD is the only
     * owner type.
     */
    private fun fileAttachmentTableData(ownerType: FileAttachmentOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        FileAttachmentOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
    }

    /**
     * Map snapshots belong to report fields, so MAP_SNAPSHOT resolves to the report field table,
     * just as REPORT_FIELD does.
     */
    private fun imageTableData(ownerType: ImageOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        ImageOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        ImageOwnerType.LESSON -> ObjectMapping.ObjectMappingSet.mappingFor(LessonTable)
        ImageOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        ImageOwnerType.SIGNATURE -> ObjectMapping.ObjectMappingSet.mappingFor(SignatureTable)
        ImageOwnerType.SKETCH -> ObjectMapping.ObjectMappingSet.mappingFor(SketchTable)
        ImageOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
        ImageOwnerType.MAP_SNAPSHOT -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
    }

    /**
     * Used by postSignatures to find and mark the owner of a stored signature.
     */
    private fun signatureTableData(ownerType: SignatureOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        SignatureOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        SignatureOwnerType.OBSERVATION -> ObjectMapping.ObjectMappingSet.mappingFor(ObservationTable)
        SignatureOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        SignatureOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
    }

    /**
     * Used by postSketches to find and mark the owner of a stored sketch.
     */
    private fun sketchTableData(ownerType: SketchOwnerType): ObjectMapping.ObjectMappingSet<*> = when (ownerType) {
        SketchOwnerType.ANSWER -> ObjectMapping.ObjectMappingSet.mappingFor(AnswerTable)
        SketchOwnerType.OBSERVATION -> ObjectMapping.ObjectMappingSet.mappingFor(ObservationTable)
        SketchOwnerType.REPORT_FIELD -> ObjectMapping.ObjectMappingSet.mappingFor(ReportFieldTable)
        SketchOwnerType.TOOLBOX_TALK -> ObjectMapping.ObjectMappingSet.mappingFor(ToolboxTalkTable)
    }

    /**
     * The unchecked cast treats the owner's mapped class as a DirtyStateDbModel class so
     * markObjectDirty can set its dirtyAt.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun postFileAttachments(list: List<FileAttachment>) {
        // Skip attachments that are already uploaded and unchanged since.
        val attachments = postingTracker.addPosting(list, FileAttachmentTable)
                .filterNot { it.url != null && it.dirtyAt == null }

        for (attachment in attachments) {
            // An attachment that was never uploaded and has since been deleted is removed locally
            // without a request.
            if (attachment.id == null && attachment.isDeleted()) {
                db.deleteBlocking(attachment)
                continue
            }

            // Runs on uploadFileScheduler; the stored updatedAt is the device time at the end of
            // the upload, and after the tracker release the owning report field is marked dirty.
            service.uploadFileAttachment(attachment)
                    .subscribeOn(uploadFileScheduler)
                    .observeOn(uploadFileScheduler)
                    .flatMap { uploadResponse ->
                        update(attachment, FileAttachment::class.java, uploadResponse.id, ISO8601Date(System.currentTimeMillis()))
                    }
                    .onError { Log.e(TAG, "failed to upload file attachment", it) }
                    .doOnTerminate {
                        postingTracker.removePosting(attachment, FileAttachmentTable)
                    }
                    .flatMap { response ->
                        val tableData = fileAttachmentTableData(response.ownerType)
                        markObjectDirty(attachment.ownerId!!, tableData.cls as Class<DirtyStateDbModel>, tableData.table)
                    }
                    .subscribeIgnoringErrors()
        }
    }

    internal fun postImages(list: List<Image>) {
        log("postImages initial list: $list")
        // Sends only images never uploaded (url null) or changed since (dirtyAt set), and skips
        // any filename of five characters or fewer; a null filename counts as six and passes.
        // Example: "a.jpg" (5) is skipped, "ab.jpg" (6) is sent.
        val images = postingTracker.addPosting(list, ImageTable)
            .filter { it.url == null || it.dirtyAt != null }
            .filter { (it.filename?.length ?: 6) > 5 }
        log("postImages filteredList: $images")
        images.forEach { image ->
            if (image.id == null && image.isDeleted()) {
                log("delete image: $image")
                db.deleteBlocking(image)
            } else {
                log("start upload of: $image")
                // upload, keep the server's url, then delete local file
                service.uploadImage(image)
                    .subscribeOn(uploadFileScheduler)
                    .observeOn(uploadFileScheduler)
                    .flatMap { uploaded ->
                        update(image.copy(url = uploaded.url), Image::class.java, uploaded.id, null)
                            .doOnNext { deleteNoImagesLinkedTo(db, image) }
                    }
                    .doOnTerminate {
                        postingTracker.removePosting(image, ImageTable)
                    }
                    .flatMap {
                        // The stored image's ownerType selects the owner's table, and that owner
                        // is marked dirty.
                        with(imageTableData(it.ownerType)) {
                            markObjectDirty(it.ownerId!!, cls as Class<DirtyStateDbModel>, table)
                        }
                    }
                    .subscribeIgnoringErrors()
            }
        }
    }

    /**
     * Deletes the file at image.filename only when no other Image row, leaving this one out by
     * _id, has the same filename; a file shared by two rows stays as long as the other row exists.
     */
    internal fun deleteNoImagesLinkedTo(db: StorIOSQLite, image: Image) {
        if (image.filename == null)
            return
        val remaining = db.getListBlocking(Image::class.java, ImageTable.filenameQuery(image.filename!!))
            .filter { it._id != image._id }
        if (remaining.isEmpty()) {
            val file: File = File(image.filename!!)
            file.log("delete image file: ${file.path}")
            file.delete()
        }
    }

    /**
     * A signature is sent only after its image: the image owned by the signature is read, and
     * unless it has a server id the signature leaves this pass with its tracker entry released.
     * Otherwise PostSignatureImageFunction sends it, update stores the returned id, and the
     * signature's owner is marked dirty.
     */
    internal fun postSignatures(list: List<Signature>) {
        log("postSignatures")
        list.forEach { log("signature: $it") }
        val signatureList = postingTracker.addPosting(list, SignatureTable)
        log("filtered signature")
        signatureList.forEach { log("signature: $it") }
        signatureList.forEach { signature ->
            if (signature.id == null && signature.isDeleted()) {
                log("delete signature: $signature")
                db.deleteBlocking(signature)
            }

            else
                // upload signature images
                db.getOneAsObservable(Image::class.java,
                    ImageTable
                        .ownerOrExternalQuery(ImageOwnerType.SIGNATURE, signature._id!!, null)
                )
                    .subscribeOn(postScheduler)
                    .filterNotNull()
                    .filterOrRemove(postingTracker.get(SignatureTable)) { it.id != null }
                    .flatMap { PostSignatureImageFunction(signature, this).invoke(it) }
                    .flatMap { update(signature, Signature::class.java, it.id, null) }
                    .doOnTerminate {
                        postingTracker.removePosting(signature, SignatureTable)
                    }
                    .flatMap {
                        // The returned signature's ownerType selects the owner's table; the owner
                        // is marked dirty.
                        with(signatureTableData(it.ownerType) ) {
                            db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(it.ownerId!!))
                            markObjectDirty(it.ownerId!!, cls as Class<DirtyStateDbModel>, table)
                        }
                            .doOnNext { _ -> log("owner of signature marked dirty: $it") }

                    }
                    .subscribeIgnoringErrors()
        }
    }

    /**
     * Same steps as postSignatures with the sketch's image (owner type SKETCH) and
     * PostSketchAfterImage: a sketch whose image has no server id yet is dropped from this pass
     * and its tracker entry released.
     */
    internal fun postSketches(list: List<Sketch>) {
        log("postSketches")
        list.forEach { log("sketch: $it") }
        val sketchList = postingTracker.addPosting(list, SketchTable)
        log("filtered sketches")
        sketchList.forEach { log("sketch: $it") }
        sketchList.forEach { sketch ->
            if (sketch.id == null && sketch.isDeleted()) {
                log("delete sketch: $sketch")
                db.deleteBlocking(sketch)
            }

            else
                // upload sketch images
                db.getOneAsObservable(Image::class.java,
                    ImageTable
                        .ownerOrExternalQuery(ImageOwnerType.SKETCH, sketch._id!!, null)
                )
                    .subscribeOn(postScheduler)
                    .filterNotNull()
                    .filterOrRemove(postingTracker.get(SketchTable)) { it.id != null }
                    .flatMap(PostSketchAfterImage(sketch, this))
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

    internal fun postInAssignee2Answer(list: List<InAssignee2Answer>) {
        // answers must be posted first (needs answerId)
        val initialList = postingTracker.addPosting(list, InAssignee2AnswerTable)
        // Here answerId is the server id and localAnswerId the local _id, the reverse of the
        // naming on notes; a found answer is cached per localAnswerId.
        val answerMap = mutableMapOf<Long, Long?>()
        initialList.forEach {
            if(it.answerId == null) {
                if(!answerMap.containsKey(it.localAnswerId))
                    db.getBlocking(Answer::class.java, AnswerTable.idQuery(it.localAnswerId!!))?.let { answer ->
                        answerMap[it.localAnswerId!!] = answer.id
                    }
                it.answerId = answerMap[it.localAnswerId]
            }
        }
        // Rows still without answerId are dropped and released; each row sent is stored with its
        // server id and no updatedAt, then marks its local answer dirty.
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
                        markObjectDirty(inAssignee2Answer.localAnswerId!!, Answer::class.java, AnswerTable)
                    }
                    .subscribeIgnoringErrors()
            }
    }

    /*
     * Posts pending local records (assignee answers, multi answers, synchronizations,
     * time cards and batch reports) to the server and marks them as posted.
     */
    internal fun postExAssignee2Answer(list: List<ExAssignee2Answer>) {
        val postingList = postingTracker.addPosting(list, ExAssignee2AnswerTable)

        // Needs two server ids: answerId from the Answer whose _id is localAnswerId, and userId
        // from the ExternalUser whose _id is localUserId; a row missing either is dropped and
        // released below.
        val localAnswerId2answerId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.answerId == null) {
                if (!localAnswerId2answerId.containsKey(obj.answerId)) {
                    val answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(obj.localAnswerId!!.toLong()))
                    if (answer != null) localAnswerId2answerId.put(obj.localAnswerId!!, answer.id)
                }
                obj.answerId = localAnswerId2answerId[obj.localAnswerId]
            }
        }

        val localExternalUserId2externalUserId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.userId == null) {
                if (!localExternalUserId2externalUserId.containsKey(obj.userId)) {
                    val eu = db.getBlocking(ExternalUser::class.java, ExternalUserTable.idQuery(obj.localUserId!!.toLong()))
                    if (eu != null) localExternalUserId2externalUserId.put(obj.localUserId!!, eu.id)
                }
                obj.userId = localExternalUserId2externalUserId[obj.localUserId]
            }
        }

        // Each row sent is stored with its server id and then marks its local answer dirty.
        filterOrRemove(postingList, postingTracker.get(ExAssignee2AnswerTable), { it.answerId != null && it.userId != null }).forEach { eta ->
            subscribeIgnoringErrors(
                    service.postExAssignee2Answer(eta)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(eta, ExAssignee2Answer::class.java, it.id, null) }
                            .doOnTerminate { postingTracker.removePosting(eta, ExAssignee2AnswerTable) }
                            .flatMap { markObjectDirty(eta.localAnswerId!!, Answer::class.java, AnswerTable) }
            )
        }
    }

    internal fun postReportField2MultiAnswer(list: List<ReportField2MultiAnswer>) {
        log("postReportField2MultiAnswer initial list: " + list)
        val postingList = postingTracker.addPosting(list, ReportField2MultiAnswerTable)
        log("postReportField2MultiAnswer filtered list: " + postingList)

        // reportFieldId receives the server id of the report field whose _id is
        // localReportFieldId; postReportFields calls this only after the field's update has stored
        // that id.
        val localReportFieldId2reportFieldId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.reportFieldId == null) {
                if (!localReportFieldId2reportFieldId.containsKey(obj.localReportFieldId)) {
                    val bq = db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(obj.localReportFieldId!!.toLong()))
                    if (bq != null) localReportFieldId2reportFieldId.put(obj.localReportFieldId!!, bq.id)
                }
                obj.reportFieldId = localReportFieldId2reportFieldId[obj.localReportFieldId]
            }
        }

        // Unlike the other child records, a stored multi answer does not mark its report field
        // dirty.
        filterOrRemove(postingList, postingTracker.get(ReportField2MultiAnswerTable), { it.reportFieldId != null }).forEach { rfma ->
            subscribeIgnoringErrors(
                    service.postReportField2MultiAnswer(rfma)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(rfma, ReportField2MultiAnswer::class.java, it.id, null) }
                            .doOnTerminate { postingTracker.removePosting(rfma, ReportField2MultiAnswerTable) }
            )
        }
    }

    fun postSynchronizations(list: List<Synchronization>) {
        Log.d("PostManager", "postSynchronizations for list:" + list.size)
        // Roots with dirtyAt set are kept and the rest released; each kept root is either closed
        // locally by the branch below or sent through updateRootStatus.
        val postingList = postingTracker.addPosting(list, SynchronizationTable)
        Log.d("PostManager", "postSynchronizations for filteredList:" + postingList.size)
        filterOrRemove(postingList, postingTracker.get(SynchronizationTable), { it.dirtyAt != null }).forEach {
            Log.d("PostManager", "postSynchronizations is Answer:" + (it.type == SynchronizationType.ANSWER) +
                    " isSynched: " + it.dataSynchronizedWithServer + " is Not new: " + (it.id != null))
            // This is a non-answer root that was never synchronized and has no server id, so there
            // is nothing to update remotely. Clearing dirtyAt stops it from being selected as
            // pending again; its posting mark is released, as no request will end it.
            if (it.type != SynchronizationType.ANSWER && it.dataSynchronizedWithServer == false && it.externalId == null) {
                it.dirtyAt = null
                db.putBlocking(it)
                postingTracker.removePosting(it, SynchronizationTable)
            } else {
                Log.d("PostManager", "postSynchronizations for root: " + it.type +
                        " _id: " + it.localId +  " id: " + it.externalId +
                        " isDataSynchronizedWithServer: " + it.dataSynchronizedWithServer)
                updateRootStatus(it)
            }
        }
    }

    internal fun postTimeCards(list: List<TimeCard>) {
        // Time cards have no parent id to resolve and no filter: every entry addPosting returns is
        // sent and stored with the reply's id and updatedAt.
        val postingList = postingTracker.addPosting(list, TimeCardTable)
        postingList.forEach { tc ->
            subscribeIgnoringErrors(
                    service.postTimeCard(tc)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(tc, TimeCard::class.java, it.id, it.updatedAt) }
                            .doOnTerminate { postingTracker.removePosting(tc, TimeCardTable) }
            )
        }
    }

    internal fun postBatchReports(list: List<OfflineBatchReport>) {
        // Sends the stored batch payload (observations, parties, allowPartyNA flag and title) and
        // deletes the local row on success; on failure the row stays and only the tracker entry is
        // released.
        val postingList = postingTracker.addPosting(list, BatchReportTable)
        postingList.forEach { br ->
            val batchReport = br.offlineBatchReport
            if(batchReport != null) {
                subscribeIgnoringErrors(
                        service.createBatchReport(batchReport.observations,batchReport.parties,batchReport.allowPartyNA,batchReport.title)
                                .subscribeOn(postScheduler)
                                .observeOn(postScheduler)
                                .doOnNext {
                                    // Deletion runs in doOnNext, so it happens only when the
                                    // request emits a reply.
                                    db.deleteBlocking(br)
                                }
                                .doOnTerminate { postingTracker.removePosting(br, BatchReportTable) }
                )
            } else {
                // Nothing to send: drop the local record.
                db.deleteBlocking(br)
                postingTracker.removePosting(br, BatchReportTable)
            }
        }
    }

    private fun updateRootStatus ( root: Synchronization) {
        var rootPut : Observable<PUTStatus>? = null
        // For an answer root, loads the answer by the root's localId, uses -1 when it is missing,
        // and sends the answer with the value setHasAnswerLocalId returns; any other root is sent
        // by itself.
        if (root.type == SynchronizationType.ANSWER) {
            val answer = getAnswerById(root)
            val id : Long = answer?._id ?: -1L

            val singleAnswer = submittedAnswersUtil.setHasAnswerLocalId(sharedPrefs, id)

            rootPut = service.updateAnswerRootStatus(root, answer, singleAnswer)
        } else {
            rootPut = service.updateRootStatus(root)
        }
        // Returns without posting when no request observable was built.
        if (rootPut == null)
            return
        val createRequest : Observable<PUTStatus> = rootPut
        subscribeIgnoringErrors ( createRequest
                .subscribeOn (postScheduler)
                .observeOn (postScheduler)
                .flatMap {
                    // The PUT status is only logged; update then rewrites the root row, clearing
                    // dirtyAt unless a newer one is stored, and PostRootStatusUpdater receives the
                    // stored root before the tracker entry is released.
                    Log.d("PostManager", "postSynchronizations response received put status:" + it)
                    update(root, Synchronization::class.java, root._id)
                }
                .doOnNext(PostRootStatusUpdater(root, this))
                .doOnTerminate { postingTracker.removePosting(root, SynchronizationTable) },
                { log("updateRootStatus finished for root: " + root.type + " _id: " + root._id) }
        )
    }

    // Handles posting and updating records: loading local rows, marking them dirty,
    // saving changes, and subscribing to network calls while ignoring errors.
  private fun getAnswerById(root: Synchronization) : Answer? {
    // Null when the root has no localId or no Answer row has that _id.
    return root.localId?.let { localId ->
      db.getBlocking(Answer::class.java, AnswerTable.idQuery(localId))
    }
  }

  internal fun getReportById(root: Synchronization) : Report? {
    // Null when the root has no localId or no Report row has that _id.
    return root.localId?.let { localId ->
      db.getBlocking(Report::class.java, ReportTable.idQuery(localId))
    }
  }

  internal fun updateReportById(report: Report) {
    // Writes the report with a blocking put on the calling thread.
    db.putBlocking(report)
  }

  internal fun postExternalContact(
    list: List<ExternalUser>
  ) {
    log("postExternalContact")

    for (externalUser in list) {
      log("externalUser: $externalUser")
    }

    val postings = postingTracker.addPosting(list, ExternalUserTable)

    log("filtered externalUser")
    for (externalUser in list) {
      log("externalUser: $externalUser")
    }

    // Only contacts without a server id are created; those that already have one are dropped and
    // released, so this method never sends an update.
    val filtered = postings.filterOrRemove(postingTracker.get(ExternalUserTable)) { it.id == null }

    filtered.forEach { externalUser ->
      val call =
          service.postExternalContact(externalUser)
              .subscribeOn(postScheduler)
              .observeOn(postScheduler)
              .flatMap {
                // Stores the reply's id and updatedAt on the local contact.
                update(externalUser, ExternalUser::class.java, clientSideGeneratedId = it.id, updatedAt = it.updatedAt)
              }.doOnTerminate {
                postingTracker.removePosting(externalUser, ExternalUserTable)
              }
      call.subscribeIgnoringErrors()
    }
  }

  /**
   * Every overload subscribes with syncManager.handleNetworkError as the error handler, so no
   * chain started here reports a failure to its caller.
   */
  private fun <T> Observable<T>.subscribeIgnoringErrors(): Subscription  = subscribeIgnoringErrors { }
  /**
   * The JvmName is needed because this function and the extension below compile to the same JVM
   * signature, an Observable and a Function1.
   */
  @JvmName("subscribeIgnoringErrorsOf")
  private fun <T> subscribeIgnoringErrors(observable: Observable<T>, onNext: (T) -> Unit = { }): Subscription  = observable.subscribeIgnoringErrors(onNext)
  private fun <T> Observable<T>.subscribeIgnoringErrors(onNext: (T) -> Unit): Subscription  = subscribe({ onNext(it) }, { syncManager.handleNetworkError(it) })

  // Keeps the items matching the predicate; for every other item its posting track is dropped from [from].
  @JvmName("filterOrRemoveOf")
  private fun <T : DbModel> filterOrRemove(list: List<T>, from: MutableSet<PostTrack>, predicate: (T) -> Boolean): List<T>  = list.filterOrRemove(from, predicate)
  /**
   * Example: items with _id 3 and 4, predicate true only for 3 → returns [3] and removes the track
   * whose localId is 4. An item with null _id is dropped but nothing is removed, and at most one
   * track is removed per item.
   */
  private fun <T : DbModel> List<T>.filterOrRemove(from: MutableSet<PostTrack>, predicate: (T) -> Boolean): List<T>  = filter { model ->
    val keep = predicate(model)
    if (!keep) {
      from.firstOrNull { model._id != null && it.localId == model._id!! }?.let { from.remove(it) }
    }
    keep
  }
  /**
   * Observable form used by postSignatures and postSketches; the same rule is applied to each row
   * as it is emitted.
   */
  private fun <T : DbModel> Observable<T>.filterOrRemove(from: MutableSet<PostTrack>, predicate: (T) -> Boolean): Observable<T>  = filter { model ->
    val keep = predicate(model)
    if (!keep) {
      from.firstOrNull { model._id != null && it.localId == model._id!! }?.let { from.remove(it) }
    }
    keep
  }


  /**
   * Messages passed in are still built by their string templates before being discarded.
   */
  fun log(message: String) {
    // Logging is disabled.
  }

  /**
   * Sets clientObjectKey only when a key is given, keeping the existing one otherwise, then stores
   * through update.
   */
  internal fun updateObservation(
      model: Observation,
      cls: Class<Observation>,
      clientSideGeneratedId: Long?,
      clientSideGeneratedObjectKey: String?,
      updatedAt: ISO8601Date? = null
  ): Observable<Observation> {

    if (clientSideGeneratedObjectKey != null) {
      model.clientObjectKey = clientSideGeneratedObjectKey
    }

    return update(model, cls, clientSideGeneratedId, updatedAt = updatedAt)
  }

  /**
   * Loads the owner by local _id, sets its dirtyAt to the current epoch milliseconds and writes it
   * back. Example: an image upload ending at time t leaves the owning report field with dirtyAt t,
   * so the field counts as changed again and carries the image's server id on its next post.
   */
  internal fun <T : DirtyStateDbModel> markObjectDirty(
      objectId: Long,
      cls: Class<T>,
      table: TableCompanion
  ): Observable<PutResult> {
    Log.d("CUSTOM-TRACE", "dbValue: ${db.getBlocking(cls, table.idQuery(objectId))}")
    return db.getOneAsObservable(cls, table.idQuery(objectId))
        .map { it.apply { dirtyAt = System.currentTimeMillis() } }
        .flatMap {
          log("markObjectDirty: $it")
          db.putAsObservable(it)
        }
  }

  /**
   * Counterpart of markObjectDirty that clears the owner's dirtyAt instead of setting it.
   */
  private fun <T : DirtyStateDbModel> doNotMarkObjectDirty(
      objectId: Long,
      cls: Class<T>,
      table: TableCompanion
  ) = db.getOneAsObservable(cls, table.idQuery(objectId))
      .map { it.apply { dirtyAt = null } }
      .flatMap {
        log("doNotMarkObjectDirty: $it")
        db.putAsObservable(it)
      }

  /**
   * Writes setId onto the answer before the common update.
   */
  internal fun <T : Answer> updateAnswer(
    model: T,
    cls: Class<T>,
    clientSideGeneratedId: Long?,
    setId: Long,
    updatedAt: ISO8601Date? = null
  ): Observable<T> {
    model.setId = setId

    return update(model, cls, clientSideGeneratedId, updatedAt = updatedAt)
  }

  /**
   * Stores a row the server has accepted: id becomes the server id, dirtyAt is cleared, and
   * updatedAt is replaced only for an UpdatedAtModel when a value is given. Example: sent with
   * dirtyAt 100 and stored row now at 150 → 150 is kept and the row stays pending; stored 100 or
   * null → dirtyAt ends null.
   */
  internal fun <T: DirtyStateDbModel> update(model: T, cls: Class<T>, clientSideGeneratedId: Long?, updatedAt: ISO8601Date? = null): Observable<T>{
    model.id = clientSideGeneratedId
    // Requires a local _id, and the stored row is read with a blocking query before the write.
    val dbValue = db.getBlocking(cls, ObjectMapping.ObjectMappingSet.mappingFor(cls).table.idQuery(model._id!!))
    val modelDirtyAt = model.dirtyAt
    model.dirtyAt = null

    if (model is UpdatedAtModel && updatedAt != null) {
      model.updatedAt = updatedAt
    }
    // Keep the stored dirty mark if it is newer than the one the model was sent with.
    dbValue?.dirtyAt?.let { dbDirtyAt ->
      if (modelDirtyAt != null && dbDirtyAt > modelDirtyAt) {
        model.dirtyAt = dbDirtyAt
      }
    }
    log("putting ${model}")
    // Emits the same model object once the put completes, so callers receive the instance they
    // passed in.
    return db.putAsObservable(model)
      .map {
        model
      }
  }

    companion object {
        const val LOG_TAG = "PostManager"
        private val TAG = "PostManager"
    }
}
