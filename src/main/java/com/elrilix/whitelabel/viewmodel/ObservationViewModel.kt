/*
 * Backs the screen for one observation, which is a set of question answers grouped by category
 * plus observation-level notes, wildcards and signatures. Construction injects dependencies, loads
 * the project and observation, builds the category list and the full answer list, and then binds
 * database and preference streams into `Variable` fields that the view observes.
 * `unfilteredQuestions` holds every loaded answer, and `questions` is the visible subset that
 * `filterQuestions` rebuilds from search text and expanded categories; every position argument
 * indexes `questions`. Moving `expandedPosition` away from a question saves that answer with its
 * notes, corrective actions and party-observed entries, while observation notes and wildcards are
 * saved in `onDetach`. `ensureObservation` runs before writes that need the observation stored,
 * and `updateSyncObservation`/`updateSyncAnswer` then pass changed objects to `SyncHelper`.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import android.text.Html
import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.PartyObservedTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.domain.db.ImageAddNonBlockingUseCase
import com.elrilix.whitelabel.domain.db.ObservationNoteCreateUseCase
import com.elrilix.whitelabel.domain.db.ObservationWildcardCreateUseCase
import com.elrilix.whitelabel.domain.db.SignatureAddUseCase
import com.elrilix.whitelabel.domain.db.SignatureRemoveUseCase
import com.elrilix.whitelabel.domain.observation.EnsureObservationUseCase
import com.elrilix.whitelabel.domain.observation.QueryCreatingQuestionAnswerUseCase
import com.elrilix.whitelabel.domain.observation.QueryEditingQuestionAnswerUseCase
import com.elrilix.whitelabel.domain.observation.QueryQuestionAnswerUseCase
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.AnswerValue.FOLLOW_UP_REQUIRED
import com.elrilix.whitelabel.model.AnswerValue.ISSUE_RESOLVED
import com.elrilix.whitelabel.model.AnswerValue.NA
import com.elrilix.whitelabel.model.AnswerValue.PENDING_APPROVE
import com.elrilix.whitelabel.model.AnswerValue.PENDING_REVIEW
import com.elrilix.whitelabel.model.AnswerValue.YES
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CategoryExpandable
import com.elrilix.whitelabel.model.ClientSettings
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.model.QuestionToCategories
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.AssignExternalManager
import com.elrilix.whitelabel.util.CombineTakeFirst
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.uniqueClientKey
import com.cesarferreira.pluralize.singularize
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The bundle must carry `KEY_EXTERNAL_PROJECT_ID`, and either `KEY_OBSERVATION_ID` or
 * `KEY_EXTERNAL_OBSERVATION_ID`, because construction dereferences them with `!!`; the other keys
 * are optional.
 */
class ObservationViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    override val title: String
        get() = Config.OBSERVATION_DISPLAY

    @Inject
    lateinit var service: NetworkService

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var sharedPrefs: SharedPreferences

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var shareManager: ShareManager

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var dbMetadata: DbMetadataHelper

    @Inject
    lateinit var locationService: LocationService

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var assignExternalManager: AssignExternalManager

    /**
     * Set once during construction from the account manager, so a user change after that is not
     * seen here.
     */
    internal val userMe: User?
        get() = _userMe

    /**
     * Falls back to -1 when no user is logged in.
     */
    val myId: Long
        get() = accountManager.user?.id ?: -1L

    /**
     * Stops and then starts the service, so a running service begins again and a stopped one is
     * started.
     */
    fun restartLocationService() {
        locationService.stop()
        locationService.start()
    }

    /**
     * Takes a snapshot of the current categories, with copied `Category` objects and their
     * expanded flags, so search filtering can later be undone.
     */
    fun copyFromExpandableCategories() {
        this.expandableCategoriesWithoutSearch.clear()
        this.expandableCategoriesWithoutSearch.addAll(expandableCategories.map { CategoryExpandable(it.category.copy(), it.expanded) })
    }

    /**
     * Rebuilds the live category list from the snapshot with every category forced to expanded,
     * for example so that all matches show while searching.
     */
    fun copyInitialAndExpandAllCategories() {
        this.expandableCategories.clear()
        expandableCategoriesWithoutSearch.forEach {
            expandableCategories.add(CategoryExpandable(it.category.copy(), true))
        }
    }

    /**
     * Restores the live category list from the snapshot with the expanded flags the snapshot held,
     * which undoes categories that a search removed.
     */
    fun copyToExpandableCategories() {
        this.expandableCategories.clear()
        expandableCategories.addAll(expandableCategoriesWithoutSearch.map { CategoryExpandable(it.category.copy(), it.expanded) })
    }

    /**
     * Checks `unfilteredQuestions` rather than `questions`, so answers hidden by search or
     * collapsed categories also count.
     */
    private fun checkUnSynchronizedAnswers() {
        hasUnSynchronizedAnswer.value = unfilteredQuestions.any { checkUnSynchronizedAnswer(it.answer) }
    }

    /**
     * Ignores sync flags that belong to the current user when one is known, and reports true if
     * any remaining flag is unsynchronised. For example, flags {me, unsynced} and {user 5, synced}
     * give false. An empty flag list gives false.
     */
    private fun checkUnSynchronizedAnswer(answer: Answer): Boolean {
        return if (answer.synchFlags.isNotEmpty()) {
            answer.synchFlags
                .filter { if (userMe != null) it.userId != userMe?.id else true }
                .any { !it.synchronised }
        } else false
    }

    /**
     * Follows the root sync graph until the instance is destroyed. Each emission is reduced to one
     * Boolean for this observation, and dropped emissions under backpressure are acceptable
     * because only the latest status matters.
     */
    private fun checkObservationSyncStatus() {
        syncHelper.getRootSyncGraph().onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .subscribeOn(Schedulers.io())
            .map { list ->
                list
                    .firstOrNull {
                        // Matches on the local `_id` or on the server `id`, so the observation is
                        // found both before and after it gets a server id.
                        it.type == SynchronizationType.OBSERVATION &&
                            (observation._id != null && it.localId == observation._id ||
                                observation.id != null && it.externalId == observation.id)
                    }
                    .let { it == null || it.dataSynchronizedWithServer }
            }.let {
                // Reports synchronised when no graph entry exists for this observation or when the
                // entry says its data is on the server.
                it.bindTo(observationSynchStatus)
            }
    }

    /**
     * Saves the expanded question's pending edits before the bundle is written, so the edits are
     * not lost if the process dies.
     */
    override fun saveState(): JvmBundle {
        if (expandedPosition.value >= 0) {
            onQuestionAnswered(expandedPosition.value)
        }
        return super.saveState()
            .put(KEY_EXPANDED_POSITION, expandedPosition.value)
    }

    override fun restoreState(bundle: JvmBundle) {
        super.restoreState(bundle)
        // The value always exists because `saveState` always stores it, so the `!!` holds for
        // bundles produced there.
        expandedPosition.value = bundle.int(KEY_EXPANDED_POSITION)!!
    }

    /**
     * Location tracking runs only while the screen is active, so answers saved in that time can
     * carry coordinates.
     */
    override fun onActivated() {
        super.onActivated()
        locationService.start()
        syncManager.setActiveScreen(ActiveScreen.OBSERVATION)
        syncManager.fetchInternalUsers()
    }

    /**
     * Undoes `onActivated` in the reverse order.
     */
    override fun onDeactivated() {
        super.onDeactivated()
        syncManager.clearActiveScreen()
        locationService.stop()
    }

    val internalUsers = Variable<List<InternalUser>>(emptyList())

    val externalUsers = Variable<List<ExternalUser>>(emptyList())

    val externalProjectId: Long
    val project: Project
    val observation: Observation
    /**
     * Visible question list in display order; positions used by the UI, `expandedPosition` and
     * `onQuestionAnswered` index into this list, not into `unfilteredQuestions`.
     */
    var questions = ArrayList<QuestionAnswer>(0)
    /**
     * Receives the `questions` list itself after each filter pass, so observers are told that the
     * visible list changed.
     */
    var questionsVariable = Variable<List<QuestionAnswer>>(emptyList())
    val expandedPositionImages = Variable<List<Image>>(emptyList())
    /**
     * Carries no data; each emission of null is a signal that the expanded question's answer
     * should be redrawn.
     */
    val expandedPositionAnswer = Variable<Void>(null)
    /**
     * Party-observed name suggestions: remote names followed by names saved locally in
     * preferences, without duplicates.
     */
    val expandedPositionPartyObserved = Variable<List<String>>(emptyList())
    val signatures = Variable<List<SignatureImage>>(emptyList())

    val observationNotes = Variable<List<ObservationNote>>(emptyList())
    val observationWildcards = Variable<List<ObservationWildcard>>(emptyList())
    val showObservationWildcards = Variable<Boolean>(true)
    /**
     * The three values are the wildcard display name, whether wildcards are active, and whether a
     * wildcard is required; `onViewCreate` fills them from client settings.
     */
    val wildcardsState = Variable<Triple<String, Boolean, Boolean>>(ClientSettings.toDefault())
    val signatureRequiredState = Variable<Boolean>(false)

    /**
     * Notes that were removed from the list but not yet written as deleted;
     * `onObservationAnswered` reads them.
     */
    var deletedObservationNotes: MutableList<ObservationNote> = mutableListOf<ObservationNote>()

    /**
     * Wildcards removed from the list, waiting for `onObservationAnswered` to mark them deleted.
     */
    var deletedObservationWildcards: MutableList<ObservationWildcard> = mutableListOf<ObservationWildcard>()

    val hasAnsweredQuestions = Variable<Boolean>(false)
    val hasUnSynchronizedAnswer = Variable<Boolean>(false)
    val hasGeneralNotes = Variable<Boolean>(false)

    /**
     * -1 means no question is expanded; any other value is an index into `questions`.
     */
    val expandedPosition = Variable(-1)
    val search = Variable("")

    /**
     * Names of active party-observed entries that have no user or belong to the current user.
     */
    private val partyObservedTextRemoteList = Variable<List<String>>(emptyList())

    /**
     * Reloaded from preferences whenever the remote list emits, and written back by the suggestion
     * save and remove methods.
     */
    var partyObservedTextLocalSet: Set<String> = emptySet()

    private val signatureUpdates = BehaviorSubject.create<Unit>(Unit)
    /**
     * Both subjects start with a value so that `combineLatest` in the constructor can emit as soon
     * as `expandedPosition` has a value; pushing `Unit` forces a refresh for the current position.
     */
    private val imageUpdates = BehaviorSubject.create<Unit>(Unit)
    private val answerUpdates = BehaviorSubject.create<Unit>(Unit)

    val observationTitle = Variable<String>("")
    val observationDate = Variable<ISO8601Date>(ISO8601Date())
    val observationSynchStatus = Variable<Boolean>(true)

    /**
     * Union of the selected names and the current suggestions, recomputed whenever the suggestions
     * change.
     */
    val expandedGlobalPartyObserved = Variable<List<String>>(emptyList())
    val selectedGlobalPartyObserved = Variable<List<String>>(emptyList())

    /**
     * Categories shown on screen. Search filtering can remove entries from this list, while
     * `expandableCategoriesWithoutSearch` keeps the full set.
     */
    val expandableCategories: MutableList<CategoryExpandable> = mutableListOf()
    val expandableCategoriesWithoutSearch = mutableListOf<CategoryExpandable>()

    /**
     * Set to true during construction when the query returned no questions at all.
     */
    val showQuestionMissedDialog = Variable(false)

    /**
     * For a temporary observation, maps each question id to every category id it appears under;
     * this is stored on the observation and passed to `EnsureObservationUseCase`.
     */
    var groupedQuestionToCategory: MutableList<QuestionToCategories> = mutableListOf()

    private var _userMe: User? = null

    companion object {

        const val KEY_OBSERVATION_ID = "ObservationViewModel.observationId"
        const val KEY_EXTERNAL_PROJECT_ID = "ObservationViewModel.externalProjectId"
        const val KEY_EXTERNAL_OBSERVATION_ID = "ObservationViewModel.externalObservationId"
        const val KEY_EXPANDED_POSITION = "ObservationViewModel.expandedPosition"
        const val KEY_EXPANDED_QUESTION = "ObservationViewModel.expandedQuestion"
        const val KEY_ANSWER_SET_ID = "ObservationViewModel.answerSetId"
        const val KEY_ANSWER_CATEGORY_ID = "ObservationViewModel.answerCategoryId"
        const val KEY_PARTY_SET = "ObservationViewModel.partyObservedNamesSet"

        const val KEY_TAG = "ObservationViewModel"

        /**
         * Stores a new observation row for the project and opens it by its local id; the project
         * must have a server id because of the `!!`.
         */
        fun create(db: StorIOSQLite, dbMetadata: DbMetadataHelper, project: Project): ObservationViewModel {
            return create(createObservation(dbMetadata, project.id!!, project.name)._id, project.id!!, null)
        }

        /**
         * Packs the arguments into a bundle under the keys that construction reads; null values
         * are stored as given, and construction treats them as absent.
         */
        fun create(
            observationId: Long?,
            externalProjectId: Long,
            externalObservationId: Long?,
            expandedQuestion: Long? = null,
            setId: Long? = null,
            answerCategoryId: Long? = null
        ) =
            ObservationViewModel(JvmBundle()
                .put(KEY_OBSERVATION_ID, observationId)
                .put(KEY_EXTERNAL_PROJECT_ID, externalProjectId)
                .put(KEY_EXTERNAL_OBSERVATION_ID, externalObservationId)
                .put(KEY_EXPANDED_QUESTION, expandedQuestion)
                .put(KEY_ANSWER_SET_ID, setId)
                .put(KEY_ANSWER_CATEGORY_ID, answerCategoryId))

        /**
         * The performed date is the device time plus the offset from `DbMetadataHelper`, so it
         * follows that helper's clock correction. The object is written with `putBlocking` before
         * it is returned, and `create` then passes its `_id` on as the local observation id.
         */
        private fun createObservation(dbMetadata: DbMetadataHelper, projectId: Long, projectName: String): Observation {
            return Observation(
                null,
                null,
                null,
                null,
                ISO8601Date(System.currentTimeMillis() + dbMetadata.getCurrentOffsetFromManager()),
                null,
                MinimalProject(projectId, projectName),
                uniqueClientKey(),
                false,
                null,
                null,
                null,
                null,
                emptyList(),
                true,
                null,
                null,
                null,
                emptyList(),
                null,
                "",
                ISO8601Date(),
                emptyList()
            ).apply { dbMetadata.putBlocking(this) }
        }
    }

    /**
     * Injection must run first because every `lateinit` dependency below is used during
     * construction. `_userMe` is set before the party-observed stream, which filters by it.
     */
    init {
        DaggerService.getAppComponent().inject(this)

        // Clears the stored question swipe preferences each time an observation screen is built.
        QuestionSwipePrefsUtil().clear(sharedPrefs)
        _userMe = syncManager.accountManager.user

        db.getListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
            .onBackpressureDrop()
            .let { it.bindTo(internalUsers) }

        db.getListAsObservable(ExternalUser::class.java, ExternalUserTable.ALL_USERS)
            .onBackpressureDrop()
            .let { it.bindTo(externalUsers) }

        // A missing project id throws here, and the cast on the next line throws if no local
        // project has that server id.
        externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(externalProjectId)) as Project
        observation = queryObservation(bundle.long(KEY_OBSERVATION_ID), bundle.long(KEY_EXTERNAL_OBSERVATION_ID))

        val fromQuestion = bundle.long(KEY_EXPANDED_QUESTION)
        val fromAnswerSetId = bundle.long(KEY_ANSWER_SET_ID)
        val fromCategoryId = bundle.long(KEY_ANSWER_CATEGORY_ID)
        // A temporary observation gets questions from the project's category ids; an existing one
        // gets them from the categories and questions stored on the observation.
        val questionsFromDb = if (observation.temporary) {
            queryQuestionsForCreate(externalProjectId, project.categoryIds ?: emptyList())
        } else {
            queryQuestionsForEdit(externalProjectId)
        }
        // When the screen opens on a specific question, this finds the answer with that question
        // `_id` and set id, and with that category too if one was given; its category becomes the
        // only expanded one. For example, question 7 with set 2 and no category matches the first
        // such answer, say in category 40, so only category 40 opens. Without a set id nothing
        // matches and the default expansion applies.
        val requestedCategoryId = if (fromQuestion != null) {
            questionsFromDb.firstOrNull { qa ->
                qa.question._id == fromQuestion && fromAnswerSetId != null && qa.answer.setId == fromAnswerSetId
                    && (fromCategoryId == null || qa.answer.categoryId == fromCategoryId)
            }?.answer?.categoryId
        } else null
        // Categories are loaded by the answers' category ids in `CategoryTable.NAME` order, and
        // that order fixes the order of `unfilteredQuestions`. Answers whose category id is not
        // returned by the query are left out.
        questionsFromDb
            .groupBy { it.answer.categoryId }
            .let { grouped ->
                val categories = db.getListBlocking(
                    Category::class.java,
                    CategoryTable.externalIdsQuery(grouped.keys.toList(), CategoryTable.NAME)
                )
                // Must be assigned before `filterQuestions` and `checkUnSynchronizedAnswers` run
                // further down, because it is `lateinit`.
                unfilteredQuestions = mutableListOf()
                categories.forEach { category ->
                    val questionsInCategory = grouped[category.id] ?: return@forEach
                    // By default a category opens if any of its answers is not NA, so categories
                    // the user has already answered start expanded.
                    val expanded = if (requestedCategoryId == null) {
                        questionsInCategory.any { it.answer.answer != NA }
                    } else {
                        category.id == requestedCategoryId
                    }
                    expandableCategories.add(CategoryExpandable(category, expanded))
                    unfilteredQuestions.addAll(questionsInCategory)
                }
            }
        // For a temporary observation, the category ids and the question-to-category mapping are
        // recorded on the observation object so they are saved with it.
        if (observation.temporary) {
            observation.categories = expandableCategories.map { it.headerId() }.distinct()
            groupedQuestionToCategory.clear()
            // Each question id collects its custom category ids plus its own category id, without
            // duplicates. For example, one answer with custom [11, 12] and category 10 gives [11,
            // 12, 10]. A question with a null id is dropped.
            unfilteredQuestions.groupBy { it.question.id }.mapNotNull { listOfAnswers ->
                val categoryIds = listOfAnswers.value.flatMap {
                    (it.question.customCategoryIds ?: emptyList()) + it.question.categoryId
                }.distinct()
                listOfAnswers.key?.let { QuestionToCategories(it, categoryIds) }
            }.let {
                groupedQuestionToCategory.addAll(it)
            }
            observation.questions = groupedQuestionToCategory
        }
        // An empty or null title leaves the default empty string, which the title helpers later
        // replace with a generated one.
        val observationTitle = observation.title
        if (!observationTitle.isNullOrEmpty()) {
            this.observationTitle.value = observationTitle
        }
        observation.performedDate?.let { this.observationDate.value = it }

        // The snapshot is taken after all categories exist and before any search has removed any
        // of them.
        copyFromExpandableCategories()
        updateAnsweredQuestionsState()

        // Loaded synchronously so that `hasGeneralNotes` has the right value as soon as the
        // binding below starts.
        observationNotes.value = db.getListBlocking(ObservationNote::class.java,
            ObservationNoteTable.answerQueryOrderByCreatedAt(observation._id, observation.id))

        observationNotes.asObservable()
            .map { it.isNotEmpty() }
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .let {
                it.bindTo(hasGeneralNotes)
            }

        observationWildcards.value = db.getListBlocking(ObservationWildcard::class.java,
            ObservationWildcardTable.answerQuery(observation._id, observation.id))

        // Builds `questions` for the first time; it has to run before the index lookup for the
        // requested question below.
        filterQuestions(search.value)

        // Keeps shared entries and entries owned by the current user, and skips entries without a
        // name.
        db.getListAsObservable(PartyObserved::class.java, PartyObservedTable.ACTIVE_QUERY).map { list ->
            list.filter { it.user == null || it.user == userMe?.id }
        }.map { list -> list.mapNotNull { it.name } }.onBackpressureDrop().let {
            it.bindTo(partyObservedTextRemoteList)
        }

        // Remote names come first and local ones after, and `distinct` keeps the first copy of
        // each name.
        partyObservedTextRemoteList.asObservable().onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject).subscribe {
                partyObservedTextLocalSet = sharedPrefs.getStringSet(KEY_PARTY_SET, emptySet())!!
                val list = mutableListOf<String>()
                list.addAll(it)
                list.addAll(partyObservedTextLocalSet)
                expandedPositionPartyObserved.value = list.distinct()
            }

        // The user's selections stay in the global list even after they leave the suggestions.
        expandedPositionPartyObserved.asObservable().onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject).subscribe {
                expandedGlobalPartyObserved.value = selectedGlobalPartyObserved.value.union(it).toList()
            }

        // The index is looked up in the filtered `questions` list, so it is -1 when the requested
        // answer is not visible, which leaves nothing expanded.
        if (fromQuestion != null) {
            val fromAnswerSetId = bundle.long(KEY_ANSWER_SET_ID)
            val fromCategoryId = bundle.long(KEY_ANSWER_CATEGORY_ID)
            val index = questions.indexOfFirst { qa ->
                qa.question._id == fromQuestion && fromAnswerSetId != null && qa.answer.setId == fromAnswerSetId
                    && (fromCategoryId == null || qa.answer.categoryId == fromCategoryId)
            }
            expandedPosition.value = index
        }

        checkUnSynchronizedAnswers()

        // The scan pairs each position with the one before it, and the stream saves the previous
        // question whenever expansion moves. For example, positions 3 then 5 give the pairs (-1,3)
        // and (3,5): the first is skipped because -1 is filtered out, and the second saves
        // question 3.
        expandedPosition.asObservable()
            .onBackpressureDrop()
            .scan(Pair(-1, -1), {
                previous: Pair<Int, Int>, current: Int ->
                Pair(previous.second, current)
            })
            .map { (previous, _) -> previous }
            .filter { pos -> pos >= 0 }
            .takeUntil(instanceDestroyedSubject)
            .subscribe { pos -> onQuestionAnswered(pos) }

        // The combiner passes on the position, so either a position change or an `imageUpdates`
        // push re-runs the image query for the expanded answer.
        Observable.combineLatest(
            expandedPosition.asObservable(),
            imageUpdates,
            CombineTakeFirst())
            .flatMap { pos ->
                when {
                    // No expanded question, or an answer that has not been stored yet, has no
                    // images to query.
                    pos < 0 || questions[pos].answer._id == null -> Observable.just(emptyList<Image>())
                    else -> db.getListAsObservable(Image::class.java, ImageTable.ownerQueryIgnoreDeleted(ImageOwnerType.ANSWER, questions[pos].answer._id!!))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
            }
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .let {
                it.bindTo(expandedPositionImages)
            }

        // Emits a redraw signal when the expanded position changes or when `onAttach` pushes
        // `answerUpdates`.
        Observable.combineLatest(
            expandedPosition.asObservable(),
            answerUpdates,
            CombineTakeFirst())
            .flatMap {
                Observable.just<Void>(null)
            }
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .let {
                it.bindTo(expandedPositionAnswer)
            }

        // Requires the observation to have a local id. `switchMap` drops the image query for an
        // old signature list whenever the signatures change.
        db.getListAsObservable(Signature::class.java, SignatureTable.ownerQueryIgnoreDeleted(SignatureOwnerType.OBSERVATION, observation._id!!))
            .subscribeOn(Schedulers.io())
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .switchMap { list ->
                val signatures = list
                db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SIGNATURE, signatures.map { it._id!! }))
                    .filter { images -> images.all { image -> signatures.any { it._id == image.ownerId } } }
                    .map { images ->
                        images.mapNotNull { image ->
                            signatures.firstOrNull { it._id == image.ownerId }?.let { SignatureImage(it, image) }
                        }
                    }
            }
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .let {
                it.bindTo(signatures)
            }

        // Each change to the search text rebuilds `questions`.
        search.asObservable()
            .onBackpressureDrop()
            .takeUntil(instanceDestroyedSubject)
            .subscribe { onSearchChanged(it) }

        checkObservationSyncStatus()

        // Placed last so that the dialog flag is raised only after all state is built.
        if (questionsFromDb.isEmpty()) showQuestionMissedDialog.value = true
    }

    lateinit var unfilteredQuestions: MutableList<QuestionAnswer>

    /**
     * The local id wins when both are given; without it the server id must be non-null. A missing
     * row makes the cast throw.
     */
    private fun queryObservation(id: Long?, externalId: Long?): Observation {
        return when (id) {
            null -> db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(externalId!!)) as Observation
            else -> db.getBlocking(Observation::class.java, ObservationTable.idQuery(id)) as Observation
        }
    }

    @Deprecated("deprecated in Observations 2.0")
    private fun queryQuestions(projectId: Long, categoriesIds: List<Long>, observationQuestions: List<Long>): MutableList<QuestionAnswer> {
        return QueryQuestionAnswerUseCase(db, locationService, syncManager.accountManager, observation, categoriesIds, projectId,
            observationQuestions).run().toMutableList()
    }

    /**
     * Used for temporary observations; the result is copied into a mutable list so later copies of
     * a question can be inserted.
     */
    private fun queryQuestionsForCreate(projectId: Long, projectCategoriesIds: List<Long>): MutableList<QuestionAnswer> {
        return QueryCreatingQuestionAnswerUseCase(db, locationService, syncManager.accountManager, observation, projectCategoriesIds, projectId).run().toMutableList()
    }

    /**
     * Uses the category and question lists stored on the observation, or empty lists when they are
     * null.
     */
    private fun queryQuestionsForEdit(projectId: Long): MutableList<QuestionAnswer> {
        return QueryEditingQuestionAnswerUseCase(db, locationService, syncManager.accountManager, observation, observation.categories ?: emptyList(),
            projectId, observation.questions ?: emptyList()).run().toMutableList()
    }

    /**
     * Returns an error message only when the expanded answer is ISSUE_RESOLVED and none of its
     * corrective actions has text; any other state, or no expanded question, gives null.
     */
    fun validateExpanded(): String? {
        if (expandedPosition.value < 0 || expandedPosition.value >= questions.size) {
            return null
        }

        val qa = questions[expandedPosition.value]

        if (qa.answer.answer == AnswerValue.ISSUE_RESOLVED) {
            if (qa.correctiveActions.any { !it.text.isNullOrEmpty() }) {
                return null
            } else {
                return "Corrective Action Required"
            }
        }

        return null
    }

    /**
     * Maps the current answer to the value a left swipe moves it to. For example, YES or
     * ISSUE_RESOLVED with any internal or external assignee goes to PENDING_REVIEW, and without
     * one goes to FOLLOW_UP_REQUIRED. FOLLOW_UP_REQUIRED and any value not listed give null, as
     * does a position outside `questions`.
     */
    fun getSwipeLeftNextAnswer(pos: Int): AnswerValue? {
        if (pos >= questions.size || pos < 0) return null
        var qa = questions[pos]

        when (qa.answer.answer) {
            NA -> {
                return FOLLOW_UP_REQUIRED
            }
            YES -> {
                if (qa.answer.hasInternalAssignees() || qa.answer.hasExternalAssignees()) {
                    return PENDING_REVIEW
                } else {
                    return FOLLOW_UP_REQUIRED
                }
            }
            ISSUE_RESOLVED -> {
                if (qa.answer.hasInternalAssignees() || qa.answer.hasExternalAssignees()) {
                    return PENDING_REVIEW
                } else {
                    return FOLLOW_UP_REQUIRED
                }
            }
            PENDING_APPROVE -> {
                return PENDING_REVIEW
            }
            PENDING_REVIEW -> {
                return PENDING_REVIEW
            }
            else -> return null
        }

    }

    fun getQuestionCurrentAnswer(pos: Int): AnswerValue? {
        if (pos >= questions.size || pos < 0) return null
        return questions[pos].answer.answer
    }

    /**
     * Out-of-range positions give the string "0" instead of null.
     */
    fun getQuestionCategoryIdOrZeroString(pos: Int): String? {
        if (pos >= questions.size || pos < 0) return "0"
        return questions[pos].answer.categoryId.toString()
    }

    /**
     * Saves the answer at `position` in `questions`; only the upper bound is checked, so callers
     * pass a non-negative index. Blank-text items that have a local id are queued as deletions.
     * Non-blank items count as new or changed when no equal row is in the database. Writing then
     * runs off the main thread in order: deletions, the answer itself, then the new notes, actions
     * and party-observed entries, and finally the sync update.
     */
    fun onQuestionAnswered(position: Int, isSwiped: Boolean = false) {

        if (position >= questions.size) return

        val answer = questions[position].answer
        val notes = questions[position].notes
        val actions = questions[position].correctiveActions
        val partysObserved = questions[position].partyObservedAnswers

        // Deletions build up on the question object, so an item cleared in an earlier pass is
        // still included; only items with a local id need a row marked deleted.
        questions[position].deletedNotes += notes.filter { it.text.isNullOrEmpty() && it._id != null }.toMutableList()
        val deletedNotesFinal = questions[position].deletedNotes.filter { it._id != null }.toMutableList()
        questions[position].deletedActions += actions.filter { it.text.isNullOrEmpty() && it._id != null }.toMutableList()
        val deletedActionsFinal = questions[position].deletedActions.filter { it._id != null }.toMutableList()
        questions[position].deletedPartyObservedAnswers += partysObserved.filter { it.text.isNullOrEmpty() && it._id != null }.toMutableList()
        val deletedPartyObservedFinal = questions[position].deletedPartyObservedAnswers.filter { it._id != null }.toMutableList()

        val createdUpdatedActions = actions.filter { !it.text.isNullOrEmpty() }
        val createdUpdatedNotes = notes.filter { !it.text.isNullOrEmpty() }

        val createdUpdatedPartyObserved = partysObserved.filter { !it.text.isNullOrEmpty() }

        // These reads give the stored rows; list membership uses equality, so an edited item no
        // longer equals its stored row and is written again.
        val previousAnswer = db.getListBlocking(Note::class.java, NoteTable.answerQuery(answer._id, answer.id))
        val previousActions = db.getListBlocking(CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(answer._id, answer.id))
        val previousPartyObservedAnswer = db.getListBlocking(PartyObservedAnswer::class.java, PartyObservedAnswerTable.answerQuery(answer._id, answer.id))

        // it collect all objects, that didn't exist in previousActions database
        val newActions = createdUpdatedActions.filter { previousActions.indexOf(it) == -1 }
        // it collect all objects, that didn't exist in previousNotes database
        val newNotes = createdUpdatedNotes.filter { previousAnswer.indexOf(it) == -1 }

        // it collect all objects, that didn't exist in previousPartyObservedAnswer database
        val newUpdatedPartyObserved = createdUpdatedPartyObserved.filter {
            // A party-observed entry also counts as existing when a stored row has the same
            // `createdAt` and text, even if the objects are not equal.
            previousPartyObservedAnswer.indexOf(it) == -1 && (previousPartyObservedAnswer.none { prev ->  prev.createdAt == it.createdAt && prev.text == it.text })
        }

        val partyObservedEntitiesFromDb = newUpdatedPartyObserved.map {
            // Looks up the party-observed entity for each candidate by its text; the result may be
            // null when no entity has that name.
            db.getBlocking(PartyObserved::class.java, PartyObservedTable.partyObservedNameQuery(it.text)) as PartyObserved?
        }

        newUpdatedPartyObserved.forEach { partyObservedAnswer ->
            if (partyObservedAnswer.partyObserved == null) {
                // Links an unlinked answer to the entity with the same name and copies the
                // entity's deleted flag, or false when there is no match.
                partyObservedAnswer.partyObserved =
                    partyObservedEntitiesFromDb.firstOrNull { partyObservedAnswer.text == it?.name }
                partyObservedAnswer.isDeleted = partyObservedAnswer.partyObserved?.isDeleted ?: false
            }
            // When the linked entity's name differs from the typed text, the old name is removed
            // from the local suggestions and the new text is added.
            if (partyObservedAnswer.partyObserved != null && partyObservedAnswer.text.isNotEmpty() && partyObservedAnswer.partyObserved?.name != partyObservedAnswer.text) {
                removePartyObservedSuggestion(partyObservedAnswer.partyObserved?.name)
                savePartyObservedSuggestion(partyObservedAnswer.text)
            }
        }

        Log.d(KEY_TAG, "previousPartyObservedAnswer: $previousPartyObservedAnswer")
        Log.d(KEY_TAG, "partyObservedAnswers: $createdUpdatedPartyObserved")
        Log.d(KEY_TAG, "createdUpdatedPartyObserved: $newUpdatedPartyObserved")
        Log.d(KEY_TAG, "deletedPartyObserved: $deletedPartyObservedFinal")

        val newNotesFinal = !(deletedNotesFinal.isEmpty() && newNotes.isEmpty())
        val newActionsFinal = !(deletedActionsFinal.isEmpty() && newActions.isEmpty())

        // Stores or updates the observation before any answer row is written for it.
        ensureObservation()

        Observable.just(true).subscribeOn(Schedulers.io())
            .let { if (answer._id != null) it.flatMap {
                dbMetadata.putListAsObservable(deletedNotesFinal.map {
                    it.also {
                        it.isDeleted = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }.doOnNext { deletedNotesFinal.clear() }
            }.flatMap {
                dbMetadata.putListAsObservable(deletedActionsFinal.map {
                    it.also {
                        it.isDeleted = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }.doOnNext { deletedActionsFinal.clear() }
            }.flatMap {
                dbMetadata.putListAsObservable(deletedPartyObservedFinal.map {
                    it.also {
                        it.isDeleted = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }.doOnNext { deletedPartyObservedFinal.clear() }
            } else it }
            .flatMap {
                // Location is read when this step runs, so the stored coordinates and their age
                // come from the time of saving, and they are null when no fix is available.
                val location = locationService.currentLocation.value
                answer.dirtyAt = System.currentTimeMillis()
                answer.lat = location?.latitude
                answer.lng = location?.longitude
                answer.locationAge = location?.age()
                answer.locationRadius = location?.accuracy?.toDouble()

                // Severity is clamped before the write so a stored answer always has a severity
                // from 1 to 3.
                validateAnswer(answer)
                Log.d("CUSTOM-TRACE", "putting in DB: $answer")
                dbMetadata.putAsObservable(answer)
            }
            .flatMap {
                // Children are written after the answer in this chain, and each one is stamped
                // with `answer._id` at that point.
                dbMetadata.putListAsObservable(newNotes.map {
                    it.also {
                        it.isVisible = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }
            }.flatMap {
                dbMetadata.putListAsObservable(newActions.map {
                    it.also {
                        it.isVisible = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }
            }.flatMap {
                dbMetadata.putListAsObservable(newUpdatedPartyObserved.map {
                    it.also {
                        it.isVisible = true
                        it.answerId = answer._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }
            }
            .doOnNext { updateSyncAnswer(answer) }.subscribe()
    }

    fun onAssignToPicked(email: String, position: Int) {
        questions[position].assignedTo = email
    }

    /**
     * An answer without a local id is stored first, with `dirtyAt` null and the current location,
     * so the image has an owner id. An unset severity of 0 is clamped and stored. The image takes
     * the current location only when `useCurrentLocation` is true and a fix exists.
     */
    fun onImageAdded(filename: String, position: Int, useCurrentLocation: Boolean = false) {
        ensureObservation()

        val location = locationService.currentLocation.value
        val answer = questions[position].answer
        questions[position].modified = true

        if (answer._id == null) {
            answer.dirtyAt = null

            answer.lat = location?.latitude
            answer.lng = location?.longitude
            answer.locationAge = location?.age()
            answer.locationRadius = location?.accuracy?.toDouble()

            dbMetadata.putBlocking(answer)
        }

        if (answer.severity == 0) {
            validateAnswer(answer)
            dbMetadata.putBlocking(answer)
        }

        val userToAssign = userMe
        val location2 = locationService.currentLocation.value
        val locationToAssign = if (location2 != null && useCurrentLocation) location2 else null

        ImageAddNonBlockingUseCase(dbMetadata, userToAssign, locationToAssign, filename, answer._id!!, ImageOwnerType.ANSWER, true).run()
        updateSyncAnswer(answer)
        // Pushing `imageUpdates` re-runs the image query for the expanded answer so the new image
        // appears.
        imageUpdates.onNext(Unit)
    }

    /**
     * Any value outside 1..3 becomes 1. For example, 0 and 4 both become 1, and 2 stays 2.
     */
    private fun validateAnswer(answer: Answer) {
        if (answer.severity !in 1..3) {
            answer.severity = 1
        }
    }

    /**
     * `ensureObservation` runs first because the signature needs the observation's local id.
     */
    fun onSignatureAdded(filename: String, name: String) {
        ensureObservation()

        val location = locationService.currentLocation.value

        val signature = Signature(null, null, System.currentTimeMillis(), name, null, observation._id!!,
            SignatureOwnerType.OBSERVATION, null)

        SignatureAddUseCase(signature, dbMetadata, syncManager.accountManager, location, filename).run()
        signatureUpdates.onNext(Unit)

        updateSyncObservation()
    }

    /**
     * Only the upper bound of `position` is checked. The observation is marked dirty so that
     * removing the signature also counts as an observation change.
     */
    fun onSignatureRemoved(position: Int) {
        if (position >= signatures.value.size) return

        val signature = signatures.value[position]
        SignatureRemoveUseCase(signature, dbMetadata).run()

        observation.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(observation)

        updateSyncObservation()
    }

    fun onSearchChanged(filter: String) {
        filterQuestions(filter)
    }

    /**
     * With no filter, every question shows when all categories are expanded; otherwise only
     * questions in expanded categories show. With a filter, a category stays listed if its name
     * matches or any of its questions matches. A matching question shows only when its category is
     * expanded, and all other categories are removed from `expandableCategories`. For example,
     * "fire" keeps "Fire Safety" even with no matching question, and keeps a collapsed "Exits"
     * whose question "Fire exit" matches, with that question hidden.
     */
    private fun filterQuestions(filter: String?) {
        questions.clear()

        if (filter.isNullOrEmpty()) {
            if (expandableCategories.all { it.expanded }) {
                questions.addAll(unfilteredQuestions)
            } else {
                unfilteredQuestions.forEach {
                    if (expandableCategories.any { expandedCategory -> expandedCategory.expanded && it.headerId() == expandedCategory.headerId() }) {
                        questions.add(it)
                    }
                }
            }
        } else {
            val headersToShow = mutableSetOf<Long>()
            // Category names are matched against the snapshot, so a category already removed from
            // the live list can still qualify.
            headersToShow.addAll(expandableCategoriesWithoutSearch.filter { it.category.name.contains(filter, true) }.map { it.headerId() })

            for (qa in unfilteredQuestions) {
                if (qa.question.name.reduceHtml().contains(filter, true)) {
                    if (expandableCategories.any { expandedCatg -> expandedCatg.expanded && qa.headerId() == expandedCatg.headerId() }) {
                        questions.add(qa)
                    }
                    headersToShow.add(qa.headerId())
                }
            }

            // Removed categories come back only when `copyToExpandableCategories` or
            // `copyInitialAndExpandAllCategories` rebuilds the list from the snapshot.
            expandableCategories.removeAll { it.headerId() !in headersToShow }
        }

        questionsVariable.value = questions
    }

    /**
     * An unknown id changes nothing, but the list is rebuilt either way.
     */
    fun expandCategory(id: Long, expand: Boolean) {
        expandableCategories.find { it.headerId() == id }?.expanded = expand
        filterQuestions(search.value)
    }

    /**
     * Only text that contains a paired tag such as `<b>…</b>` goes through the HTML parser, after
     * `<p>` tags are removed, so the search sees plain text. Text without a paired tag, such as "a
     * < b", is returned unchanged.
     */
    private fun String.reduceHtml(): String {
        if (this.contains("<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>".toRegex())) {
            return Html.fromHtml(this.replace("<p>|</p>".toRegex(), "") + " ").toString()
        }
        return this
    }

    /**
     * Requires a logged-in user because of the `!!`. The message is pushed on `intents` for the
     * view to start.
     */
    fun sendObservationEmail() {
        ensureObservation()
        val user = syncManager.accountManager.user

        val senderName = user!!.emailUserName
        val displayName = config.observationsSingle

        val subject = "Here's an $displayName by $senderName from ${project.name}: ${getObservationTitleForSending()}"
        val intentText = "Here's a link to the $displayName: ${shareManager.shareURL(observation)}\n\n" +
            "Come back to this link at anytime to see the most current information on this $displayName. \n\n" + senderName

        intents.onNext(emailIntentMessage(subject, intentText))
    }

    /**
     * Uses the user's title if one is set. Otherwise it uses the name of the single category of
     * the visible non-NA answers, or the project name and date when there are several or none.
     */
    private fun getObservationTitleForSending() = when {
        this.observationTitle.value.isNotEmpty() -> this.observationTitle.value
        else -> {
            val categoryIds = questions.filter { it.answer.answer != NA }.map { it.headerId() }.distinct()
            val category = if (categoryIds.size == 1) {
                expandableCategoriesWithoutSearch.find { it.headerId() == categoryIds[0] }?.category?.name ?: (observation.project.name + " - " + observationDate.value.toSimpleString())
            } else {
                observation.project.name + " - " + observationDate.value.toSimpleString()
            }
            category
        }
    }

    /**
     * The use case stores or updates the observation with the generated title and current date;
     * when it returns true the observation is also sent to sync.
     */
    private fun ensureObservation() {
        if (EnsureObservationUseCase(dbMetadata, locationService, syncManager.accountManager, observation,
                groupedQuestionToCategory, ensureObservationTitle(), observationDate.value).run()
        ) {
            updateSyncObservation()
        }
    }

    /**
     * With no title set, the title is generated from the answered questions. When every non-NA
     * answer has the same category it is that category's name, otherwise the project name,
     * followed by " - " and the date. The reduce gives the shared id or null: [10, 10] gives 10,
     * [10, 12, 10] gives null, and an empty list gives null.
     */
    private fun ensureObservationTitle(): String {
        var observationTitle = observationTitle.value
        if (observationTitle.isNullOrEmpty()) {
            val answersWithResponse = unfilteredQuestions.filter { it.answer.answer != NA }
            val isSingleCategory = answersWithResponse.map<QuestionAnswer, Long?> { it.answer.categoryId }.reduceOrNull { previous, categoryName ->
                if (previous == categoryName) {
                    categoryName
                } else {
                    null
                }
            }
            val category = if (null == isSingleCategory) {
                null
            } else {
                expandableCategoriesWithoutSearch.find { it.headerId() == isSingleCategory }?.category
            }
            if (category != null) {
                observationTitle = category?.name + " - " + observationDate.value.toSimpleString()
            } else {
                observationTitle = observation.project.name + " - " + observationDate.value.toSimpleString()
            }
        }
        return observationTitle
    }

    /**
     * Temporary observations are not sent to `SyncHelper`.
     */
    private fun updateSyncObservation() {
        if (!observation.temporary) syncHelper.updateRootObject(observation)
    }

    fun updateSyncAnswer(answer: Answer) {
        syncHelper.updateRootObject(answer)
        updateAnsweredQuestionsState()
    }

    /**
     * Forces the expanded answer to redraw when the view attaches, and does nothing when no
     * question is expanded.
     */
    fun onAttach() {
        Log.d(KEY_TAG, "onAttach with value: ${expandedPosition.value}")
        if (expandedPosition.value >= 0) {
            answerUpdates.onNext(Unit)
        }
    }

    /**
     * Saving is skipped when the given id belongs to an answer on this screen; -1 means none.
     * Otherwise the expanded answer and the observation's notes and wildcards are saved.
     */
    fun onDetach(cleanDestroyForAnswerId: Long) {
        if (screenHasAnswerWithLocalId(cleanDestroyForAnswerId)) return

        if (expandedPosition.value >= 0) {
            onQuestionAnswered(expandedPosition.value)
        }
        onObservationAnswered()
    }

    private fun screenHasAnswerWithLocalId(answerLocalId: Long): Boolean = when (answerLocalId) {
        -1L -> false
        else -> questions.any { it.answer._id == answerLocalId}
    }

    /**
     * Works on a copy of the observation and reads the stored answers. It returns -2 for a
     * temporary observation with no stored answers, 11 or 12 when some answer has `dirtyAt` set
     * and the observation has no server id or has one, and -1 otherwise.
     */
    fun getCurrentObservationStatusBeforeEmailing(): Int {
        val observation = observation.copy()

        val answers = db.getListBlocking(Answer::class.java, AnswerTable.observationQuery(observation._id, observation.id))
        val observationNotSaved = observation.temporary && answers.isEmpty()
        val needsSynch = answers.any { it.dirtyAt != null }

        return when {
            observationNotSaved -> -2
            needsSynch -> if ( observation.id == null ) 11 else 12
            else -> -1
        }
    }

    /**
     * Adds a blank answer for the same question and category with the next set id, placed right
     * after the last existing copy. For example, set ids 0 and 1 give a new answer with set id 2.
     * It needs a local observation id and a logged-in user. The new answer is saved at once
     * through `onQuestionAnswered`.
     */
    fun copyQuestion(questionId: Long, categoryExternalId: Long) {
        val list = unfilteredQuestions.filter { it.answer.externalQuestionId == questionId && it.answer.categoryId == categoryExternalId }
        if (list.isEmpty()) return

        if (observation._id != null) {
            Log.d(KEY_TAG, "there are ${list.size} same questions")
            val emptyAnswer = QueryQuestionAnswerUseCase.generateEmptyAnswer(observation._id!!, questionId, locationService, syncManager.accountManager, categoryExternalId)
                .also { answer -> answer.setId = list.map { it.answer.setId }.maxOrNull()!! + 1 }.also { Log.d(KEY_TAG, "copyQuestion setId: ${it.setId}") }
                .also { Log.d(KEY_TAG, "copyQuestion emptyAnswer: $it") }

            val emptyQuestionAnswer = QuestionAnswer(syncManager.accountManager.user!!, list[0].question, emptyAnswer, emptyList(), emptyList(), emptyList())

            val index = unfilteredQuestions.indexOfLast { it.answer.externalQuestionId == questionId && it.answer.categoryId == categoryExternalId }
            Log.d(KEY_TAG, "copyQuestion index of last original or copy source: $index")

            unfilteredQuestions.add(index + 1, emptyQuestionAnswer)
            Log.d(KEY_TAG, "copyQuestion add new emptyQuestionAnswer: $emptyQuestionAnswer")

            filterQuestions(search.value)
            onQuestionAnswered(questions.indexOf(emptyQuestionAnswer))

            ensureObservation()
        }
    }

    /**
     * Read from and written to the user flag manager on each access; nothing is cached here.
     */
    val allowQuestionCopy: Boolean get() {
        return syncManager.accountManager.userFlagManager.allowQuestionCopy
    }

    fun saveAllowQuestionCopy() {
        syncManager.accountManager.userFlagManager.allowQuestionCopy = true
    }

    // OBSERVATION NOTE REGION
    fun addObservationNote(text: String) {
        // New notes go to the top of the list, matching the order by creation time used when notes
        // are loaded.
        val newNote = ObservationNoteCreateUseCase(userMe, observation, true, text).run()
        observationNotes.value = observationNotes.value.toMutableList().apply { add(0, (newNote)) }.toList()
        updateSyncObservation()
    }

    fun updateGeneralNote(note: ObservationNote, text: String) {
        // Finds the note by equality; when it is not in the list the index is -1 and no entry is
        // replaced, although a sync update still runs.
        val index = observationNotes.value.indexOf(note)
        observationNotes.value = observationNotes.value.mapIndexed { pos, it ->
            if (pos == index) it.copy(text = text, updatedAt = ISO8601Date(System.currentTimeMillis())) else it
        }
        updateSyncObservation()
    }

    /**
     * The removed note is kept in `deletedObservationNotes` so `onObservationAnswered` can mark
     * its stored row deleted.
     */
    fun removeObservationNote(position: Int) {
        if (position >= observationNotes.value.size) return
        deletedObservationNotes.add(observationNotes.value[position])
        observationNotes.value = observationNotes.value.filterIndexed { index, _ -> index != position }
        updateSyncObservation()
    }
    // END OBSERVATION NOTE REGION

    // OBSERVATION WILDCARD REGION
    fun addObservationWildcard() {
        // New wildcards are added at the end, unlike notes, which are added at the top.
        val newNote = ObservationWildcardCreateUseCase(userMe, observation, true).run()
        observationWildcards.value = observationWildcards.value.plus(newNote)
        updateSyncObservation()
    }

    /**
     * `position` is used without a bounds check, unlike `removeObservationNote`.
     */
    fun removeObservationWildcard(position: Int) {
        deletedObservationWildcards.add(observationWildcards.value[position])
        observationWildcards.value = observationWildcards.value.filterIndexed { index, _ -> index != position }
        updateSyncObservation()
    }
    // END OBSERVATION WILDCARD REGION

    private fun onObservationAnswered() {
        Log.d(KEY_TAG, "ObservationViewModel onObservationAnswered")

        ////// OBSERVATION NOTES
        val currentNotes = observationNotes.value
        deletedObservationNotes.addAll(currentNotes.filter { it.text.isNullOrEmpty() && it._id != null })
        val deletedNotesFinal = deletedObservationNotes.filter { it._id != null }.toMutableList()
        val createdUpdatedNotes = currentNotes.filter { !it.text.isNullOrEmpty() }
        val previousNotes = db.getListBlocking(ObservationNote::class.java, ObservationNoteTable.answerQueryOrderByCreatedAt(observation._id,
            observation.id))
        // it collect all objects, that didn't exist in previousNotes database
        val newNotes = createdUpdatedNotes.filter { previousNotes.indexOf(it) == -1 }
        val newNotesFinal = !(deletedNotesFinal.isEmpty() && newNotes.isEmpty())

        ////// OBSERVATION WILDCARDS
        val currentWildcards = observationWildcards.value
        deletedObservationWildcards.addAll(currentWildcards.filter { it.text.isNullOrEmpty() && it._id != null })
        val deletedWildcardsFinal = deletedObservationWildcards.filter { it._id != null }.toMutableList()
        val createdUpdatedWildcards = currentWildcards.filter { !it.text.isNullOrEmpty() }
        val previousWildcards = db.getListBlocking(ObservationWildcard::class.java, ObservationWildcardTable
            .answerQuery(observation._id, observation.id))
        // it collect all objects, that didn't exist in previousWildcards database
        val newWildcards = createdUpdatedWildcards.filter { previousWildcards.indexOf(it) == -1 }
        val newWildcardsFinal = deletedWildcardsFinal.isNotEmpty() || newWildcards.isNotEmpty()

        if (!(newNotesFinal || newWildcardsFinal)) {
            // Dates are compared by their simple string form, so only a change that alters that
            // form counts.
            if (!(observation.title == titleVariable.value && observation.performedDate?.toSimpleString() == observationDate.value.toSimpleString())) {
                ensureObservation()
            }
            return
        }
        ensureObservation()

        Observable.just(true).subscribeOn(Schedulers.io())
            .let { if (observation._id != null) it.flatMap {
                dbMetadata.putListAsObservable(deletedNotesFinal.map {
                    it.also {
                        it.isDeleted = true
                        it.answerId = observation._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }.doOnNext { deletedNotesFinal.clear() }
            } else it }
            .flatMap {
                dbMetadata.putListAsObservable(newNotes.map {
                    it.also {
                        it.isVisible = true
                        it.answerId = observation._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }
            }
            .let { if (observation._id != null) it.flatMap {
                dbMetadata.putListAsObservable(deletedWildcardsFinal.map {
                    it.also {
                        it.isDeleted = true
                        it.answerId = observation._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }.doOnNext { deletedWildcardsFinal.clear() }
            } else it }
            .flatMap {
                dbMetadata.putListAsObservable(newWildcards.map {
                    it.also {
                        it.isVisible = true
                        it.answerId = observation._id
                        it.dirtyAt = System.currentTimeMillis()
                    }
                }).onError { it.printStackTrace() }
            }
            .doOnNext { updateSyncObservation() }.subscribe()
    }

    /**
     * Adds the name to the preference set and to the suggestions; null or empty text is ignored,
     * and a name already suggested is not added again.
     */
    fun savePartyObservedSuggestion(textValue: String?) {
        if (!textValue.isNullOrEmpty()) {
            partyObservedTextLocalSet += textValue
            sharedPrefs.edit().putStringSet(KEY_PARTY_SET, partyObservedTextLocalSet).apply()
            if (!expandedPositionPartyObserved.value.contains(textValue)) {
                val updatedList = mutableListOf<String>()
                updatedList.addAll(expandedPositionPartyObserved.value)
                updatedList.add(textValue)
                expandedPositionPartyObserved.value = updatedList
            }
        }
    }

    /**
     * Removes the name from the preference set and the suggestions; null or empty text is ignored.
     */
    fun removePartyObservedSuggestion(textValue: String?) {
        if (!textValue.isNullOrEmpty()) {
            partyObservedTextLocalSet = partyObservedTextLocalSet.toMutableSet().apply { remove(textValue) }.toSet()
            sharedPrefs.edit().putStringSet(KEY_PARTY_SET, partyObservedTextLocalSet).apply()
            if (expandedPositionPartyObserved.value.contains(textValue)) {
                val updatedList = mutableListOf<String>()
                updatedList.addAll(expandedPositionPartyObserved.value)
                updatedList.remove(textValue)
                expandedPositionPartyObserved.value = updatedList
            }
        }
    }

    /**
     * The suggestion is removed only when the name is stored locally and no other answer still
     * uses it.
     */
    fun completelyRemovePartyObservedWithText(textValue: String, currentAnswerId: Long?): Boolean {
        if (isOnlyOneAnswerHasPartyObservedTextValue(textValue, currentAnswerId) && isPartyObservedLocalContainsValue(textValue)) {
            removePartyObservedSuggestion(textValue)
            return true
        }
        return false
    }

    /**
     * Queries party-observed answers by text and counts those whose text is empty. It returns true
     * when there are none, or exactly one that belongs to `currentAnswerId` and has the current
     * user's id as client.
     */
    fun isOnlyOneAnswerHasPartyObservedTextValue(textValue: String, currentAnswerId: Long?): Boolean {

        val listOfCurrentPartyObserved = db.getListBlocking(PartyObservedAnswer::class.java, PartyObservedAnswerTable.partyObservedTextQuery(textValue))

        val listOfActiveUnsynchedPartyObserved = listOfCurrentPartyObserved.filter { it.text.isEmpty() }

        if (listOfActiveUnsynchedPartyObserved.isEmpty() ||
                listOfActiveUnsynchedPartyObserved.size == 1 &&
                listOfActiveUnsynchedPartyObserved[0].answerId == currentAnswerId &&
                listOfActiveUnsynchedPartyObserved[0].client == accountManager.user?.id) {
            return true
        }

        return false
    }

    fun isPartyObservedRemoteContainsValue(textValue: String): Boolean = partyObservedTextRemoteList.value.contains(textValue)

    fun isPartyObservedLocalContainsValue(textValue: String): Boolean = partyObservedTextLocalSet.contains(textValue)

    /**
     * When online, the client settings are fetched, cached on the account manager, and used, with
     * the cached settings used if the request throws. When offline, the cached settings are used
     * directly. Null settings fall back to the defaults and to no signature required.
     */
    override fun onViewCreate() {
        super.onViewCreate()
        if (syncManager.connected.value) {
            service.getUser().map { it.client.clientSettings }.doOnNext {
                accountManager.clientSettings = it
            }.onExceptionResumeNext(Observable.just(accountManager.clientSettings))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }
                .subscribe {
                    wildcardsState.value = it?.let { Triple(it.wildcardDisplay ?: ClientSettings.DEFAULT_WILDCARD_DISPLAY, it.wildcardActive, it.wildcardRequired) } ?: ClientSettings.toDefault()
                    signatureRequiredState.value = it?.signatureRequired ?: false
                }
        } else {
            wildcardsState.value = accountManager.clientSettings?.let {
                Triple(it.wildcardDisplay ?: ClientSettings.DEFAULT_WILDCARD_DISPLAY, it.wildcardActive, it.wildcardRequired)
            } ?: ClientSettings.toDefault()
            signatureRequiredState.value = accountManager.clientSettings?.signatureRequired ?: false
        }
    }

    /**
     * No requirement passes. Otherwise any wildcard with text passes, general notes without
     * wildcard text fail, and an observation with no answered question passes. For example, a
     * required wildcard with answered questions and no wildcard text fails.
     */
    fun wildcardsAreFilledIn(): Boolean {
        if (!wildcardsState.value.third) return true

        if (observationWildcards.value.any { !it.text.isNullOrEmpty() }) return true
        if (hasGeneralNotes.value) return false
        if (!hasAnsweredQuestion()) return true

        return false
    }

    /**
     * Follows the same rules as `wildcardsAreFilledIn`, with a signature that is not deleted in
     * place of wildcard text.
     */
    fun signatureIsFilledIn(): Boolean {
        if (!signatureRequiredState.value) return true

        if (signatures.value.any { !it.signature.isDeleted() }) return true
        if (hasGeneralNotes.value) return false
        if (!hasAnsweredQuestion()) return true

        return false
    }

    /**
     * A question counts as answered when its value is anything but NA.
     */
    private fun hasAnsweredQuestion(): Boolean = unfilteredQuestions.any { it.answer.answer != NA }

    private fun updateAnsweredQuestionsState() {
        hasAnsweredQuestions.value = hasAnsweredQuestion()
    }

    fun validateRequiredWildcard(): String? {
        if (!wildcardsAreFilledIn()) {
            // Uses the configured wildcard display name, or "Wildcard" when that name is empty.
            return "${wildcardsState.value.first.takeUnless { it.isNullOrEmpty() } ?: "Wildcard"} Required"
        }
        return null
    }

    fun validateRequiredSignature(): String? {
        if (!signatureIsFilledIn()) {
            return "Signature Required"
        }
        return null
    }

    /**
     * Matches the text anywhere in a name and ignores case; null returns the whole list.
     */
    fun getGpoSuggestionListStartWith(text: String?): List<String> {
        return if (text != null) {
            expandedGlobalPartyObserved.value.filter { it.contains(text, true) }
        } else {
            expandedGlobalPartyObserved.value
        }
    }

    fun updateGpoSelectedList(list: List<String>) {
        selectedGlobalPartyObserved.value = list
    }

    fun getCategoriesConfigDisplayName(): String = config.categoriesDisplay

    fun getProjectConfigDisplayName(): String = config.projectsDisplay.singularize()

    @Volatile
    private var oneShotFlag = AtomicBoolean(true)
    fun isFirstScrollFromOpenIssues(): Boolean {
        if (!oneShotFlag.get()) return false
        oneShotFlag.set(false)
        return bundle.long(KEY_ANSWER_CATEGORY_ID) != null
    }

}
