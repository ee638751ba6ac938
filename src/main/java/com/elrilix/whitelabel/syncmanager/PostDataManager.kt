package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.content.SharedPreferences
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombineTriple
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.elrilix.whitelabel.util.SubmittedAnswersUtil
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.concurrent.Executors
import rx.Observable
import rx.Scheduler
import rx.schedulers.Schedulers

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
    /**
     * This is var, unlike the other fields, so the helper can be replaced after construction.
     */
    var syncHelper: SyncHelper
    val swipePrefsUtil = QuestionSwipePrefsUtil()

    /**
     * Every dependency is taken from the SyncManager, so this class shares its database, service
     * and posting tracker rather than keeping its own.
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
     * The post and file-upload work each get their own pool of 3 threads, so no more than three
     * posts run at once, and file uploads cannot take threads away from posts.
     */
    private val postScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    private val uploadFileScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    val submittedAnswersUtil = SubmittedAnswersUtil()
    /**
     * Ids of party-observed answers that are being posted; the list is not synchronized, so
     * concurrent writers must coordinate.
     */
    private val partyObservedAnswersIdsInPosting: MutableList<Long> = ArrayList()

    internal fun postLessons(list: List<Lesson>) {
        // addPosting returns only the items it now tracks for LessonTable; each one is released in
        // doOnTerminate, so a failed post can be retried on a later pass.
        postingTracker.addPosting(list, LessonTable).forEach { lesson: Lesson ->
            val imagesToPostObservable: Observable<List<Image>> = getOneListAsObservable(
                    db,
                    Image::class.java,
                    ImageTable.ownerQuery(ImageOwnerType.LESSON, lesson._id!!)
            ).subscribeOn(postScheduler)

            // Images are loaded before the lesson is posted, and that same list is passed on, so
            // images added while the request is in flight are not picked up here.
            var postObservable = imagesToPostObservable.flatMap { images: List<Image> ->
                service.postLesson(lesson, images)
                        .flatMap(postLessonResponse(lesson))
                        .doOnTerminate { postingTracker.removePosting(lesson, LessonTable) }
                        .map { images }
            }.doOnNext { pair ->
                val newImages = pair.filter {
                    // Only images with a dirtyAt timestamp have local changes to upload; the rest
                    // are already on the server.
                    it.dirtyAt != null
                }
                // Images go up after the lesson post succeeds, which gives them a posted owner to
                // attach to.
                postImages(newImages)
            }

            // Failures are swallowed, and the tracker entry is still cleared by doOnTerminate.
            subscribeIgnoringErrors(postObservable)
        }
    }

    internal fun postToolboxTalks(list: List<ToolboxTalk>) {
        postingTracker.addPosting(list, ToolboxTalkTable).forEach { toolboxTalk: ToolboxTalk ->

            val imagesToPostObservable: Observable<List<Image>> = getOneListAsObservable(
                    db,
                    Image::class.java,
                    ImageTable.ownerQuery(ImageOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
            )

            val notesToPostObservable: Observable<List<ToolboxNote>> = getOneListAsObservable(
                    db,
                    ToolboxNote::class.java,
                    ToolboxNoteTable.answerQuery(toolboxTalk._id, toolboxTalk.id)
            )

            val signaturesToPostObservable: Observable<List<Signature>> = getOneListAsObservable(
                    db,
                    Signature::class.java,
                    SignatureTable.ownerQuery(SignatureOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
            )

            // combineLatest emits only once all three queries have emitted, so an owner with no
            // notes must still yield an empty list, not stay silent.
            var postObservable = Observable.combineLatest(imagesToPostObservable, notesToPostObservable, signaturesToPostObservable, CombineTriple<List<Image>, List<ToolboxNote>, List<Signature>>())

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
                                        postToolboxTalkResponse(toolboxTalk)
                                ).doOnTerminate {
                                    // Releasing the talk on both success and error keeps it from
                                    // staying marked as in flight forever.
                                    postingTracker.removePosting(toolboxTalk, ToolboxTalkTable)
                                }
                            }
            ) { talk ->
                val allNewImages = getListBlocking(
                        db,
                        Image::class.java,
                        ImageTable.ownerQuery(ImageOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
                ).filter {
                    it.dirtyAt != null
                }
                postImages(allNewImages)

                val allNewNotes = getListBlocking(
                        db,
                        ToolboxNote::class.java,
                        ToolboxNoteTable.answerQuery(toolboxTalk._id, toolboxTalk.id)
                ).filter { it.dirtyAt != null }
                postToolboxNotes(allNewNotes)

                val newSignatures = getListBlocking(
                        db,
                        Signature::class.java,
                        SignatureTable.ownerQuery(SignatureOwnerType.TOOLBOX_TALK, toolboxTalk._id!!)
                ).filter {
                    it.dirtyAt != null
                }
                postSignatures(newSignatures)
            }
        }


    }

    internal fun postObservations(list: List<Observation>) {
        // Temporary observations stay tracked by addPosting but are never posted, so they are
        // never released here either.
        postingTracker.addPosting(list, ObservationTable).filter { !it.temporary }.forEach { observation ->
            getOneListAsObservable(
                    db,
                    Signature::class.java,
                    SignatureTable.ownerQuery(SignatureOwnerType.OBSERVATION, observation._id!!)
            ).subscribeOn(
                    postScheduler
            )
                    .flatMap { signatures: List<Signature> ->
                        service.postObservation(observation, signatures)
                                .flatMap(postObservationResponse(observation))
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

    companion object {
        const val LOG_TAG = "PostManager"
    }
}
