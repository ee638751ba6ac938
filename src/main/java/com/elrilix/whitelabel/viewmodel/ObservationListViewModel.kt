/*
 * Builds the searchable list of one project's observations, pairing each observation with a
 * display title. Construction injects dependencies, loads the project from the id in the bundle
 * and starts three streams. The observation query fills initialUnfilteredList, the root sync graph
 * filtered to observation entries fills observationSynchronizationData, and a combineLatest of the
 * two sets each observation's synchronised flag and publishes the result to unfilteredListData.
 * Titles come from the observation itself or from a category reached through its answers, with
 * category names cached in categoriesMap. No item passes additionalFilter until onActivated sees
 * that no observation fetch is running.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.schedulers.Schedulers

class ObservationListViewModel(bundle: JvmBundle) : SearchableListViewModel<
        Pair<Observation, String>>("Observations", bundle) {
    companion object {
        const val KEY_PROJECT_ID: String = "ObservationListViewModel.projectId"
        const val KEY_TAG: String = "ObservationListVM"

        /**
         * Stores the external project id under KEY_PROJECT_ID, which init reads with !!, so a
         * bundle without it throws during construction.
         */
        fun create(externalProjectId: Long): ObservationListViewModel {
            val bundle = JvmBundle().put(Companion.KEY_PROJECT_ID, externalProjectId)
            return ObservationListViewModel(bundle)
        }
    }

    /**
     * Assigned once in init from a blocking query by external id; if no project matches, the !!
     * throws and no view model is created.
     */
    val project: Project
    @Inject  lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var config: Config

    /**
     * Case-insensitive match on the title or on performedDateText; a null date text counts as no
     * match. For example, filter "walk" matches the title "Site Walk - ...".
     */
    override val searchFilter: (Pair<Observation, String>, String) -> Boolean = { value, filter ->
        value.second.contains(filter, true) || value.first.performedDateText?.contains(filter, true) ?: false
    }

    override var searchPlaceholder: String = "Search"

    /**
     * Ignores the item and returns the same flag for every row, so either all rows pass or none
     * do.
     */
    override val additionalFilter: (Pair<Observation, String>) -> Boolean = {
        isObservationFetched
    }

    private val observationSynchronizationData = Variable<List<Synchronization>>(ArrayList())
    private val initialUnfilteredList = Variable<List<Pair<Observation, String>>>(ArrayList())

    init {
        DaggerService.appComponent.inject(this)
        titleVariable.value = config.observationsDisplay
        searchPlaceholder = config.observationsSearchDisplay

        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(bundle.long(KEY_PROJECT_ID)!!))!!

        // The first two calls fill the two Variables that initSynchronizationListeners then
        // combines.
        getObservationItems()
        getRootSync()
        initSynchronizationListeners()
    }

    private val categoriesMap = mutableMapOf<Long, String>()

    private var isObservationFetched = false

    /**
     * Keeps only OBSERVATION entries of the root sync graph and drops graph updates while
     * downstream is busy, until the instance is destroyed.
     */
    private fun getRootSync() {
        syncManager.syncHelper.rootSyncGraph
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .map { list -> list.filter { it.type == SynchronizationType.OBSERVATION} }
                .bindTo(observationSynchronizationData)
    }

    private fun getObservationItems() {
        // With no logged-in user this is null, so only observations that have no user are kept.
        val currentUserId = syncManager.accountManager.user?.id

        // Keeps observations with no user or owned by the current user, and computes each title
        // inside map, which can run blocking database queries for every item on each emission.
        db.getListAsObservable(Observation::class.java, ObservationTable.observationsQuery(project.id!!))
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .map { list ->
                    list.filter { it.user == null || (currentUserId != null && currentUserId == it.user?.id) }.map { Pair(it, getTitleForObservation(it)) }
                }.takeUntil(instanceDestroyedSubject)
                .bindTo(initialUnfilteredList)
    }

    /**
     * A null or empty title ("") falls back to a title derived from answers; any other title is
     * used unchanged.
     */
    internal fun getTitleForObservation(observation: Observation): String {
       return if (observation.title.isNullOrEmpty()) {
           takeTitleFromAnswers(observation)
       } else {
           observation.title!!
       }
    }

    /**
     * Asks for at most two answers with distinct categories. Exactly one gives "category - date";
     * zero or two, for example answers in categories A and B, give "project name - date". The date
     * is performedDate, or createdAt when that is null.
     */
    private fun takeTitleFromAnswers(observation: Observation): String {
        val answers = db.getListBlocking(Answer::class.java, AnswerTable.observationQueryUniqueCategories(observation._id,
                    observationId = observation.id, limit = 2))
        when {
            answers.size == 1 -> {
                val categoryId = answers[0].categoryId
                // A cache hit avoids the category query.
                val categoryName = categoriesMap[categoryId]
                if (categoryName != null) {
                    return "$categoryName - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                } else {
                    // On a cache miss the category is looked up by external id and its name cached
                    // for later observations.
                    val category = db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(categoryId))
                    if (category != null) {
                        categoriesMap[categoryId] = category.name
                        return "${category.name} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                    } else  {
                        //lets try to get question custom category
                        val question = db.getBlocking(Question::class.java, QuestionTable.externalIdQuery(answers[0].externalQuestionId))
                        // With no category found, the question's custom category ids are tried; a
                        // null or empty id list falls through to the project name.
                        if (question?.customCategoryIds?.isNotEmpty() ?: false) {
                            //do we have already taken question category name?

                            val categoryId = categoriesMap.keys.firstOrNull { it in question!!.customCategoryIds!! }
                            // mutableMapOf keeps insertion order, so the earliest cached id that
                            // is among the custom ids wins.
                            if (categoryId != null) {
                                return "${categoriesMap[categoryId]} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                            }

                            //let's query for the category
                            val cat = db.getListBlocking(Category::class.java, CategoryTable.externalIdsQueryLimit(question!!.customCategoryIds!!, 1, null))
                            // Only the first matching category is queried; none found gives the
                            // project-name title.
                            if (cat.isEmpty()) {
                                return "${observation.project.name} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                            }
                            // The name is cached only when the category has an id, but it is
                            // returned either way.
                            if (cat[0].id != null) {
                                categoriesMap[cat[0].id!!] = cat[0].name
                            }
                            return "${cat[0].name} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                        }

                        return "${observation.project.name} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
                    }
                }
            }
            else -> return "${observation.project.name} - ${observation.performedDate?.toSimpleString() ?: observation.createdAt.toSimpleString()}"
        }
    }

    private fun initSynchronizationListeners() {

        // Runs again whenever either list changes. First, each unsynchronised item takes
        // dataSynchronizedWithServer from the sync entry whose localId equals its _id, or true
        // when none matches. Then every sync entry overwrites the flag of its matching item.
        // Example: item _id 5 with a sync entry localId 5 and dataSynchronizedWithServer false
        // stays false; without an entry it becomes true. Flags are changed on the Observation
        // objects themselves.
        Observable.combineLatest(observationSynchronizationData.asObservable(), initialUnfilteredList.asObservable(), CombinePair<List<Synchronization>, List<Pair<Observation, String>>>())
                .subscribe{
                    // An empty observation list is published as is, with no sync flags to apply.
                    if (it.second.isNotEmpty()) {
                        Log.d("ToolboxTalkListVM", "not empty initial list data, we should update list")

                        it.second
                                .filter { !it.first.synchronised }
                                .forEach { item ->
                                    val sync = it.first.firstOrNull { sync -> sync.localId == item.first._id }
                                    item.first.synchronised = sync?.dataSynchronizedWithServer ?: true
                                }

                        it.first
                                .forEach {
                                    sync ->
                                    val item = it.second.firstOrNull { it.first._id == sync.localId }
                                    item?.first?.let { it.synchronised = sync.dataSynchronizedWithServer }
                                }
                        unfilteredListData.value = it.second
                    } else {
                        Log.d("ToolboxTalkListVM", "empty initial list data, clearing list")
                        unfilteredListData.value = it.second
                    }
                }
    }

    /**
     * The display title is the text used for this row.
     */
    override fun dataToString(data: Pair<Observation, String>): String {
        return data.second
    }

    /**
     * Starts the observation, answer and party-observed fetches, then watches the fetches in
     * progress.
     */
    override fun onActivated() {
        super.onActivated()

        syncManager.fetchObservations()
        syncManager.fetchAnswers()
        syncManager.fetchPartyObserved()

        syncManager.fetchDataManager.fetchesInProgress.asObservable()
                .takeUntil(instanceDestroyedSubject)
                .onBackpressureDrop()
                .subscribe {
                    // Fires on the first emission with no Observation fetch running, so an
                    // emission during the fetch waits for a later one. The flag is never reset,
                    // and additionalFilterUpdated makes the list apply the filters again so the
                    // rows appear.
                    if (!isObservationFetched && !syncManager.fetchDataManager.isFetching(Observation::class)) {
                        isObservationFetched = true
                        additionalFilterUpdated.onNext(null)
                    }
                }
    }
}
