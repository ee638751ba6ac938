/*
 * Backs a screen for reviewing and editing one assigned answer. It reads the answer, question and
 * category ids from a JvmBundle, injects its database and sync helpers, and opens reactive
 * queries. Those queries fill Variable fields, on the main thread, with the answer, its question,
 * the users, images, notes, corrective actions and party-observed answers. The screen edits these
 * Variables in memory, and each add or remove call marks the answer's sync root as changed.
 * Removed notes and actions wait in deletedNotes and deletedActions until updateIssue writes them.
 * updateIssue is reached through submitForApproval, saveAndFinishLater or onBackPressed; it stores
 * the edited items and a copy of the answer with its new status and location, and the caller then
 * navigates up.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import android.util.Log

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswerUseCase
import com.elrilix.whitelabel.domain.assigned_issue.AnswerMakeContentVisibleUseCase
import com.elrilix.whitelabel.domain.db.CorrectiveActionCreateUseCase
import com.elrilix.whitelabel.domain.db.ImageAddNonBlockingUseCase
import com.elrilix.whitelabel.domain.db.ImageRemoveUseCase
import com.elrilix.whitelabel.domain.db.NoteCreateUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.SubmittedAnswersUtil
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class AssignedIssueViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {
        const val KEY_TAG = "AssignedIssue"
        const val KEY_QUESTION_ID = "ObservationViewModel.questionId"
        const val KEY_QUESTION_EXTERNAL_ID = "ObservationViewModel.questionExternalId"
        const val KEY_ANSWER_ID = "ObservationViewModel.answerId"
        const val KEY_ANSWER_SET_ID = "ObservationViewModel.answerSetId"
        const val KEY_ANSWER_EXTERNAL_ID = "ObservationViewModel.answerExternalId"
        const val KEY_CATEGORY_ID = "ObservationViewModel.categoryId"

        /**
         * Packs the answer's local _id, external id and setId, and the question's local id,
         * external id and categoryId. The init block reads the five ids back with !!, so a bundle
         * built without any of them fails at construction. The category id is optional and falls
         * back to -1.
         */
        fun create(
            answer: MinimalAnswer,
            question: Question
        ): AssignedIssueViewModel {
            return AssignedIssueViewModel(JvmBundle()
                .put(KEY_ANSWER_ID, answer._id)
                .put(KEY_ANSWER_EXTERNAL_ID, answer.id)
                .put(KEY_ANSWER_SET_ID, answer.setId)
                .put(KEY_QUESTION_ID, question._id)
                .put(KEY_QUESTION_EXTERNAL_ID, question.id)
                .put(KEY_CATEGORY_ID, question.categoryId))
        }

        /**
         * Each handler below is passed to onError in loadData or updateIssue and only logs under
         * KEY_TAG, with a message naming the stream or write that failed.
         */
        private val internalUsersError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading internal users", it)
        }

        private val externalUsersError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading external users", it)
        }

        private val answerError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading answer", it)
        }

        private val imagesError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading images", it)
        }

        private val questionError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading question", it)
        }

        private val notesError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading notes", it)
        }

        private val actionsError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading actions", it)
        }

        private val partyObservedAnswersError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error loading partyObservedAnswers", it)
        }
        private val correctiveActionsPutError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error putting correctiveAction", it)
        }

        private val notesPutError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error putting notes", it)
        }

        private val deletedActionsPutError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error putting deletedActions", it)
        }

        private val deletedNotesPutError: (Throwable) -> Unit = {
            Log.e(KEY_TAG, "error putting deletedNotes", it)
        }
    }

    /**
     * Set by submitForApproval and saveAndFinishLater; onBackPressed checks it so that it does not
     * run updateIssue a second time after one of those calls.
     */
    var updatedIssue: Boolean = false

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var dbMetadata: DbMetadataHelper

    @Inject
    lateinit var shareManager: ShareManager

    override var title = Config.OBSERVATION_DISPLAY

    /**
     * Filled in init from the bundle's category, or else from the stored question's category; it
     * stays empty when neither is found.
     */
    var categoryName: String = ""

    @Inject
    lateinit var locationService: LocationService

    @Inject
    lateinit var syncManager: SyncManager
    var category: Category? = null

    @Inject
    lateinit var sharedPrefs: SharedPreferences
    val questionId: Long
    val questionExternalId: Long

    /**
     * Id of the signed-in account, read once in init. The visibility filters and isAnswerValid use
     * it to tell the current user's items from other users' items.
     */
    var userId: Long? = null

    @Inject
    lateinit var config: Config

    val answerId: Long
    val answerExternalId: Long
    val answerSetId: Long
    /**
     * User of the stored answer row, read once in init. Hidden notes and actions by other users
     * are still shown when this owner wrote them.
     */
    private val answerOwnerId: Long?

    // user captured once when the screen is created
    private var _userMe: User? = null

    val internalUsers = Variable<List<InternalUser>>(emptyList())
    val externalUsers = Variable<List<ExternalUser>>(emptyList())
    val question = Variable<Question?>(null)
    val answer = Variable<Answer?>(null)
    /**
     * Only checkUnSynchronizedAnswer writes this, and it only ever sets it to true.
     */
    var hasUnSynchronizedAnswer = Variable<Boolean>(false)

    val reference = Variable<CharSequence?>(null)
    val severity = Variable<Int?>(null)
    val answerStatus = Variable<AnswerValue?>(null)
    val images = Variable<List<Image>>(emptyList())
    val notes = Variable<List<Note>>(emptyList())
    /**
     * Notes removed on screen but not yet written. updateIssue marks them deleted, sends them
     * along with the answer and then clears the list; deletedActions works the same way for
     * actions.
     */
    var deletedNotes = mutableListOf<Note>()

    val actions = Variable<List<CorrectiveAction>>(emptyList())
    var deletedActions = mutableListOf<CorrectiveAction>()

    val readOnlyPartyObservedAnswers = Variable<List<PartyObservedAnswer>>(emptyList())
    val submittedAnswersUtil = SubmittedAnswersUtil()
    init {
        answerId = bundle.long(KEY_ANSWER_ID)!!
        answerExternalId = bundle.long(KEY_ANSWER_EXTERNAL_ID)!!
        answerSetId = bundle.long(KEY_ANSWER_SET_ID)!!
        questionId = bundle.long(KEY_QUESTION_ID)!!
        questionExternalId = bundle.long(KEY_QUESTION_EXTERNAL_ID)!!

        // Injection must come before the first use of db, syncHelper, syncManager or sharedPrefs
        // below, because the lateinit fields throw if they are read earlier.
        DaggerService.appComponent.inject(this)


        // The same value is tried as both local and external id, since the bundle holds whatever
        // categoryId the question carried.
        val categoryId = bundle.long(KEY_CATEGORY_ID, -1L)
        category = db.getBlocking(Category::class.java, CategoryTable.idOrExternalIdQuery(categoryId, categoryId))


        userId = syncManager.accountManager.user?.id


        val answerRoot = db.getBlocking(Answer::class.java, AnswerTable.idQuery(answerId))
        answerOwnerId = answerRoot?.user


        _userMe = syncManager.accountManager.user


        // If the answer's root record is already synchronized with the server, the answer's local
        // id is removed from the submitted set kept in sharedPrefs.
        val rootObject = syncHelper.dbScanHelper.getFromRoots(
            answerId,
            answerExternalId,
            SynchronizationType.ANSWER
        )
        if (rootObject?.dataSynchronizedWithServer ?: false) {
            submittedAnswersUtil.removeAnswerLocalIdFromSet(sharedPrefs, answerId)
        }
        // The queries bind asynchronously, so the Variables may still hold their initial empty
        // values when init finishes.
        loadData()

        if (category != null) {
            categoryName = category!!.name
        } else {
            val question = db.getBlocking(Question::class.java, QuestionTable.idQuery(questionId))
            if (question != null) {
                val tempCategory = db.getBlocking(Category::class.java,
                    CategoryTable.idOrExternalIdQuery(
                        question.categoryId,
                        question.categoryId
                    )
                )
                if(tempCategory!=null)
                    categoryName = tempCategory.name
            }
        }
    }

    /**
     * Stops and then starts the service so that location updates begin again from a fresh start.
     */
    fun restartLocationService() {
        locationService.stop()
        locationService.start()
    }


    /**
     * onActivated starts location updates and marks the observation screen active. onDeactivated
     * undoes both steps in reverse order.
     */
    override fun onActivated() {
        super.onActivated()
        locationService.start()
        syncManager.setActiveScreen(ActiveScreen.OBSERVATION)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        syncManager.clearActiveScreen()
        locationService.stop()
    }

    /**
     * Builds one observable per Variable and binds it with bindTo. Most of them end when
     * instanceDestroyedSubject fires.
     */
    private fun loadData() {
        // Only active internal users are kept; for external users, deleted ones are dropped
        // instead.
        val internalUsers = db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
            .onBackpressureDrop()
            .onError(internalUsersError)
            .takeUntil(instanceDestroyedSubject)
            .map { list -> list.filter { it.isActive } }
            .observeOn(AndroidSchedulers.mainThread())
        internalUsers bindTo this@AssignedIssueViewModel.internalUsers

        val externalUsers = db.getOneListAsObservable(ExternalUser::class.java,
            ExternalUserTable.ALL_USERS
        )
            .onBackpressureDrop()
            .onError(externalUsersError)
            .takeUntil(instanceDestroyedSubject)
            .map { list -> list.filter { !it.isDeleted } }
            .observeOn(AndroidSchedulers.mainThread())
        externalUsers bindTo this@AssignedIssueViewModel.externalUsers


        // Each emitted answer runs LinkAssigneeToAnswerUseCase and copies severity, status and
        // reference into the editable Variables. A later database change to the answer therefore
        // overwrites unsaved edits in those three fields.
        val answerObservable = db
            .getOneAsObservable(Answer::class.java, AnswerTable.idQuery(answerId))
            .onBackpressureDrop()
            .onError(answerError)
            .takeUntil(instanceDestroyedSubject)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LinkAssigneeToAnswerUseCase(db, it).run()
                severity.value = it.severity
                answerStatus.value = it.answer
                reference.value = it.reference
            }
            .doOnNext { if (it != null) checkUnSynchronizedAnswer(it) }

        answerObservable bindTo this@AssignedIssueViewModel.answer

        // Pairs the image list with the first non-null answer, so no images are emitted before the
        // answer loads. Empty lists are filtered out, so the Variable keeps its last value until a
        // non-empty list arrives; onImageRemoved trims the Variable itself.
        val images = Observable.combineLatest(
            db
                .getListAsObservable(Image::class.java,
                    ImageTable.ownerQueryIgnoreDeleted(ImageOwnerType.ANSWER, answerId)
                )
                .doOnNext {
                    Log.e("Robin", "assigned issues: images " + it.size)
                },
            answer.asObservable().filterNotNull().take(1),
            CombinePair()
        )
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .onError(imagesError)
            .observeOn(Schedulers.io())
            .filter { t1 -> t1.first.isNotEmpty() }
            .map { t1 -> t1.first.filter {
                // An image is kept unless another user added it and it is hidden; a hidden image
                // is still kept when the answer's user added it. For example, with userId 5, a
                // hidden image by user 7 is kept if the answer's user is 7 and dropped if it is 9.
                // An isVisible of null counts as visible.
                var stat = true
                if (it.user?.id != userId && it.isVisible == false) {
                    stat = (it.user?.id == t1.second?.user)
                }
                stat
            } }
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(instanceDestroyedSubject)

        images bindTo this@AssignedIssueViewModel.images

        val question = db.getOneAsObservable(Question::class.java, QuestionTable.idQuery(questionId))
            .onBackpressureDrop()
            .onError(questionError)
            .observeOn(AndroidSchedulers.mainThread())
        question bindTo this@AssignedIssueViewModel.question

        val notes = db
            .getOneListAsObservable(Note::class.java, NoteTable.answerExternalQuery(answerExternalId))
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .onError(notesError)
            .observeOn(Schedulers.io())
            .map { list -> list.filter {
                // Same rule as for images, but the owner is answerOwnerId captured in init rather
                // than the live answer.
                var stat = true
                if (it.author?.id != userId && it.isVisible == false) {
                    stat = (it.author?.id == answerOwnerId)
                }
                stat
            } }
            .observeOn(AndroidSchedulers.mainThread())
        notes bindTo this@AssignedIssueViewModel.notes

        val actions = db
            .getOneListAsObservable(CorrectiveAction::class.java, CorrectiveActionTable.answerExternalQuery(answerExternalId))
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .onError(actionsError)
            .map { list -> list.filter {
                var stat = true
                if (it.author?.id != userId && it.isVisible == false) {
                    stat = (it.author?.id == answerOwnerId)
                }
                stat
            } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        actions bindTo this@AssignedIssueViewModel.actions


        // Party-observed answers are shown read-only; deleted ones are dropped.
        val readOnly = db
            .getOneListAsObservable(PartyObservedAnswer::class.java, PartyObservedAnswerTable.answerExternalQuery(answerExternalId))
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .onError(partyObservedAnswersError)
            .map { list -> list.filter { !it.isDeleted } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        readOnly bindTo this@AssignedIssueViewModel.readOnlyPartyObservedAnswers


        // Cleared so that only later calls to updateSyncAnswer count as modifications in
        // updateIssue.
        modified = false
    }

    /**
     * Only sync flags of other users are examined. For example, with userId 5 and flags for users
     * 5 (unsynchronised) and 8 (synchronised), the flag stays false; it becomes true only when
     * user 8's flag is unsynchronised.
     */
    private fun checkUnSynchronizedAnswer(answer: Answer) {
        if (answer.synchFlags.isNotEmpty()) {
            val samplings = answer.synchFlags.filter {
                it.userId != userId
            }
            if (samplings.any { !it.synchronised }) hasUnSynchronizedAnswer.value = true
        }
    }

    private var isSubmitForApproval = false
    /**
     * Records the answer's local id as submitted. It then sets isSubmitForApproval, so updateIssue
     * makes the content visible and forces the status to PENDING_APPROVE.
     */
    fun submitForApproval() {
        submittedAnswersUtil.addAnswerLocalIdToSet(sharedPrefs, answerId)

        updatedIssue = true
        isSubmitForApproval = true
        updateIssue()
        navigateUp()
    }
    /**
     * Removes the answer from the submitted set, saves the answer with its current status and
     * leaves the screen.
     */
    fun saveAndFinishLater() {
        updatedIssue = true
        submittedAnswersUtil.removeAnswerLocalIdFromSet(sharedPrefs, answerId)

        updateIssue()
        navigateUp()
    }

    /**
     * Always returns true, telling the caller the back press was handled. It saves only when
     * neither submit path has already done so.
     */
    fun onBackPressed(): Boolean {
        if(!updatedIssue) {
            submittedAnswersUtil.removeAnswerLocalIdFromSet(sharedPrefs, answerId)
            updateIssue()
        }
        navigateUp()
        return true
    }

    /**
     * Notes and actions whose text is empty and that have a database _id go into the deleted
     * lists, and the deleted lists keep only entries with an _id. Empty items without an _id are
     * simply dropped from the screen lists on the following lines.
     */
    fun updateIssue() {
        deletedNotes.addAll(notes.value.filter { it.text.isEmpty() && it._id != null })
        deletedNotes = deletedNotes.filter { it?._id != null }.toMutableList()

        deletedActions.addAll(actions.value.filter { it.text.isEmpty() && it._id != null })
        deletedActions = deletedActions.filter { it?._id != null }.toMutableList()

        actions.value = actions.value.filter { it?.text?.isNotEmpty() ?: false }

        notes.value = notes.value.filter { it?.text?.isNotEmpty() ?: false }

        // Each screen item is compared with the stored rows through indexOf, which relies on the
        // models' equals. An item equal to a stored row is unchanged; any other item, including a
        // newly created one, counts as modified.
        val prevActions = db.getListBlocking(CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(answerId, answerExternalId)).toMutableList()
        val prevNotes = db.getListBlocking(Note::class.java, NoteTable.answerQuery(answerId, answerExternalId)).toMutableList()
        val modifiedCorrectiveActions = actions.value.filter { prevActions.indexOf(it) == -1 }
        val modifiedNotes = notes.value.filter { prevNotes.indexOf(it) == -1 }
        val modifiedNotesAction = !(deletedActions.isEmpty() && deletedNotes.isEmpty() && modifiedCorrectiveActions.isEmpty() && modifiedNotes.isEmpty())

        // Nothing is written unless updateSyncAnswer set modified, the user is submitting, or the
        // lists differ from the database.
        if(modified || isSubmitForApproval || modifiedNotesAction) {
            // On submit, modified items are not saved hidden here; makeAllContentVisible handles
            // visibility instead.
            if(isSubmitForApproval) {
                makeAllContentVisible(modifiedNotesAction)
            } else {

                // Modified actions are saved hidden, linked to the answer's local _id and stamped
                // with dirtyAt; notes below get the same treatment. The write is asynchronous and
                // only logs errors.
                val updatingAction = modifiedCorrectiveActions.map {
                    prevActions.firstOrNull {action -> action._id == it._id }
                    it.isVisible = false
                    it.answerId = answer.value!!._id
                    it.dirtyAt = System.currentTimeMillis()
                    it
                }

                dbMetadata.putListAsObservable(updatingAction)
                    .onError(correctiveActionsPutError)
                    .subscribe { }


                val updatingNotes = modifiedNotes.map {
                    prevNotes.firstOrNull {note -> note._id == it._id }
                    it.isVisible = false
                    it.answerId = answer.value!!._id
                    it.dirtyAt = System.currentTimeMillis()
                    it
                }

                dbMetadata.putListAsObservable(updatingNotes)
                    .onError(notesPutError)
                    .subscribe { }

            }
            // Deletions are written on both paths as soft deletes by setting isDeleted, not by
            // removing rows.
            val deletingActions = deletedActions.map {
                it.isDeleted = true
                it.answerId = answer.value!!._id
                it.dirtyAt = System.currentTimeMillis()
                it
            }

            dbMetadata.putListAsObservable(deletingActions)
                .onError(deletedActionsPutError)
                .subscribe {  }


            val deletingNotes = deletedNotes.map {
                it.isDeleted = true
                it.answerId = answer.value!!._id
                it.dirtyAt = System.currentTimeMillis()
                it
            }

            dbMetadata.putListAsObservable(deletingNotes)
                .onError(deletedNotesPutError)
                .subscribe {  }

            // Submitting always gives PENDING_APPROVE. Otherwise PENDING_APPROVE is kept if the
            // screen already shows it, and any other value falls back to the stored answer's
            // value. For example, a screen status of YES with a stored FOLLOW_UP_REQUIRED saves
            // FOLLOW_UP_REQUIRED.
            val status = if (!isSubmitForApproval) {
                if (answerStatus.value!! == AnswerValue.PENDING_APPROVE) {
                    AnswerValue.PENDING_APPROVE
                } else {
                    answer.value!!.answer
                }
            } else {
                AnswerValue.PENDING_APPROVE
            }
            answer.value!!.answer = status
            answerStatus.value = status
            val gps = locationService.currentLocation.value
            // The location fields are null when there is no fix, a null or empty reference is
            // stored as an empty string, and severity must be set. Deleted notes and actions are
            // appended so the answer carries their deletion.
            val newAnswer = answer.value!!.copy(
                answer = status,
                dirtyAt = System.currentTimeMillis(),
                lat = gps?.latitude,
                lng = gps?.longitude,
                locationRadius = gps?.accuracy?.toDouble(),
                locationAge = gps?.age(),
                partyObservedAnswerList = readOnlyPartyObservedAnswers.value,
                reference = if (reference.value.isNullOrEmpty()) "" else reference.value.toString(),
                severity = severity.value!!,
                notes = notes.value + deletedNotes,
                correctiveActions = actions.value + deletedActions,
                photos = images.value
            )
            newAnswer.submitForApproval = isSubmitForApproval
            // The + above built new lists, so clearing here leaves newAnswer intact and stops a
            // later updateIssue from sending the same deletions again.
            deletedNotes.clear()
            deletedActions.clear()
            dbMetadata.putBlocking(newAnswer)
            updateSyncAnswer()
        }


    }

    /**
     * The use case receives the live Variables. The sync root is marked changed only if notes or
     * actions changed, or if an image was added while this screen was open.
     */
    private fun makeAllContentVisible(modifiedNotesAction: Boolean) {
        AnswerMakeContentVisibleUseCase(images, notes, actions, userId, dbMetadata).run()
        if(modifiedNotesAction || anyImageAdded) updateSyncAnswer()
    }

    private var anyImageAdded = false
    /**
     * Maps the loaded answer's status to its icon; any unlisted value shows the not-answered icon.
     * The answer must already be loaded.
     */
    fun statusImage(): Int = when (answer.value!!.answer) {
        AnswerValue.YES -> R.drawable.ic_question_check
        AnswerValue.FOLLOW_UP_REQUIRED -> R.drawable.ic_question_x
        AnswerValue.ISSUE_RESOLVED -> R.drawable.ic_question_resolved
        AnswerValue.PENDING_REVIEW -> R.drawable.ic_pending_review
        AnswerValue.PENDING_APPROVE -> R.drawable.ic_pending_approval
        else -> R.drawable.ic_not_answered
    }

    private val userMe : User?
        get() = _userMe

    /**
     * The current location is attached only when requested. The image is owned by the answer's
     * local _id, so the answer must be loaded.
     */
    fun onImageAdded(filename: String, useCurrentLocation: Boolean = false) {
        anyImageAdded = true
        val location = if(useCurrentLocation) locationService.currentLocation.value else null
        ImageAddNonBlockingUseCase(dbMetadata, userMe, location, filename, answer.value!!._id!!, ImageOwnerType.ANSWER, false).run()
        updateSyncAnswer()

    }

    /**
     * pos indexes the current images Variable. The answer's severity is normalized before the
     * answer is written with a new dirtyAt.
     */
    fun onImageRemoved(pos: Int) {
        val image = images.value[pos]
        ImageRemoveUseCase(image, dbMetadata).run()

        validateAnswer(answer.value!!)
        answer.value!!.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(answer.value!!)
        images.value = images.value.filterIndexed { index, _ -> index != pos }
        updateSyncAnswer()
    }

    /**
     * A severity outside 1 to 3, such as 0 or 4, is reset to 1.
     */
    private fun validateAnswer(answer: Answer) {
        if (answer.severity !in 1..3) answer.severity = 1
    }


    /**
     * The created note is appended to the screen list; updateIssue later finds no equal stored row
     * and treats it as modified.
     */
    fun addNote() {
        val noteNew = NoteCreateUseCase(userMe, answer.value!!, true).run()
        notes.value = notes.value + noteNew
        updateSyncAnswer()
    }

    /**
     * Moves the note into deletedNotes. A note that has no _id is later dropped there by
     * updateIssue, because it was never stored.
     */
    fun removeNote(position: Int) {
        deletedNotes.add(notes.value[position])
        notes.value = notes.value.filterIndexed { index, _ -> index != position }
        updateSyncAnswer()

    }

    fun addAction() {
        val action = CorrectiveActionCreateUseCase(userMe, answer.value!!, true).run()
        actions.value = actions.value + action
        updateSyncAnswer()
    }

    fun removeAction(position: Int) {
        deletedActions.add(actions.value[position])
        actions.value = actions.value.filterIndexed { index, _ -> index != position }
        updateSyncAnswer()
    }

    /**
     * True when the current user wrote at least one non-empty action or note, or added any image.
     * Items with no author count as id 0L, and a null userId matches nothing.
     */
    fun isAnswerValid(): Boolean {
        if (actions.value.any { it?.text?.isNotEmpty() == true && (it.author?.id ?: 0L) == userId }) {
            return true
        }
        if (notes.value.any { it?.text?.isNotEmpty() == true && (it.author?.id ?: 0L) == userId }) {
            return true
        }
        if (images.value.any { (it.user?.id ?: 0L) == userId }) {
            return true
        }
        return false
    }

    private var modified = false
    /**
     * Does nothing until the answer has loaded. Setting modified makes updateIssue save even when
     * the lists match the database.
     */
    private fun updateSyncAnswer() {
        Log.d(KEY_TAG, "updateAnswerRoot")
        answer.value?.let {
            modified = true
            syncHelper.updateRootObject(it)
        }
    }
}
