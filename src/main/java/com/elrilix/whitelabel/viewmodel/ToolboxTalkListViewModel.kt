/*
 * Builds a searchable list of one project's toolbox talks, each paired with its topic.
 * Construction injects dependencies, loads the project and wires three streams: database pairs go
 * into initialUnfilteredList, toolbox sync records go into toolboxSynchronizationData, and the
 * combination of both sets each talk's synchronised flag and publishes unfilteredListData. Items
 * stay filtered out until onActivated sees that neither talks nor topics are still being fetched.
 * Injection must run first in init, because every later step reads the injected fields.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.schedulers.Schedulers

class ToolboxTalkListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopicTalkPair>("Toolbox Talks", bundle) {
    companion object {
        const val KEY_TAG = "ToolboxTalkListVM"
        const val KEY_EXTERNAL_PROJECT_ID = "ToolboxTalkListViewModel.projectId"

        /**
         * Puts the id under KEY_EXTERNAL_PROJECT_ID, which init reads with !!, so a bundle built
         * without that key throws during construction.
         */
        fun create(externalProjectId: Long): ToolboxTalkListViewModel = ToolboxTalkListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }

    /**
     * Set to true at most once, in onActivated, and never reset, so the list stays visible for the
     * rest of this instance.
     */
    private var isToolboxTalkAndTopicFetched = false

    lateinit var project: Project

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config
    @Inject lateinit var syncHelper: SyncHelper
    @Inject lateinit var syncManager: SyncManager
    private val toolboxSynchronizationData = Variable<List<Synchronization>>(mutableListOf())
    private val initialUnfilteredList = Variable<List<ToolboxTopicTalkPair>>(mutableListOf())

    override var searchPlaceholder: String = "Search Talks"

    /**
     * Matches either the topic name or the talk's formatted creation date, ignoring case; a null
     * date format counts as an empty string. For example, "fire" matches a topic named "Fire
     * Safety".
     */
    override val searchFilter: (ToolboxTopicTalkPair, String) -> Boolean = { value, search ->
        value.topic.name.contains(search, true) || (DateOnlyDate.format(value.talk.createdAt.time) ?: "").contains(search, true)
    }

    override fun dataToString(data: ToolboxTopicTalkPair): String = data.topic.name

    // Items stay hidden until toolbox topics and talks have been fetched
    override val additionalFilter: (ToolboxTopicTalkPair) -> Boolean = {
        isToolboxTalkAndTopicFetched
    }

    init {
        DaggerService.getAppComponent().inject(this)

        titleVariable.value = config.toolboxTalksDisplay
        searchPlaceholder = config.toolboxTalksSearchDisplay

        val externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        // Blocking read on the constructing thread; the !! throws if no project has that external
        // id.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(externalProjectId))!!
        getInitialToolboxTalks()
        getRootSync()
        initSynchronizationListeners()
    }

    private fun initSynchronizationListeners() {
        val combine = Observable.combineLatest(
                toolboxSynchronizationData.asObservable(),
                initialUnfilteredList.asObservable(),
                CombinePair<List<Synchronization>, List<ToolboxTopicTalkPair>>()
        )
        combine.subscribe {
            val (synchronizations, pairs) = it
            // combineLatest emits only after both sources have a value; an empty talk list is
            // pushed to unfilteredListData as well, so the visible list is cleared.
            if (pairs.isNotEmpty()) {
                Log.d(KEY_TAG, "not empty initial list data, we should update list")
                // First pass: each talk not yet marked synchronised takes
                // dataSynchronizedWithServer from its matching record, or true when no record
                // matches its _id.
                pairs.filter { !it.talk.synchronised }
                        .forEach { pair ->
                            pair.talk.synchronised = synchronizations.firstOrNull {
                                it.localId == pair.talk._id
                            }?.dataSynchronizedWithServer ?: true
                        }
                // Second pass: every record that matches a talk overwrites its flag. For example,
                // talk _id 5 with no record becomes true, but a record with localId 5 and false
                // sets it back to false. Both passes change the talk objects in place.
                synchronizations.forEach { synchronization ->
                    val talk = pairs.firstOrNull {
                        it.talk._id == synchronization.localId
                    }?.talk
                    talk?.synchronised = synchronization.dataSynchronizedWithServer
                }
                unfilteredListData.value = pairs
            } else {
                Log.d(KEY_TAG, "empty initial list data, clearing list")
                unfilteredListData.value = pairs
            }

        }
    }

    private fun getRootSync() {
        // Keeps only TOOLBOX_TALK records, drops emissions under backpressure and stops when the
        // instance is destroyed.
        val syncObservable = syncManager.syncHelper.rootSyncGraph.onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .map { it.filter { it.type == SynchronizationType.TOOLBOX_TALK } }
        syncObservable.bindTo(toolboxSynchronizationData)
    }

    private fun getInitialToolboxTalks() {
        // When toolboxTopicIds is null nothing is bound, so initialUnfilteredList stays empty and
        // the list is cleared.
        project.toolboxTopicIds?.apply {
            val getToolboxTalksRequest = db
                    .getListAsObservable(
                            ToolboxTopic::class.java,
                            ToolboxTopicTable.ALL_QUERY
                    )
            val getTalksRequest = db.getListAsObservable(
                    ToolboxTalk::class.java,
                    ToolboxTalkTable.projectQuery(
                            project.id!!,
                            accountManager.user!!.id
                    )
            )
            val pairObservable = Observable.combineLatest(
                    getToolboxTalksRequest,
                    getTalksRequest,
                    CombinePair<List<ToolboxTopic>, List<ToolboxTalk>>())
            val observable = pairObservable
                    .map {
                        val (topics, talks) = it
                        // A talk whose externalTopicId matches no loaded topic is dropped from the
                        // list instead of being paired.
                        talks.mapNotNull { talk ->
                            topics.firstOrNull { topic ->
                                topic.id == talk.externalTopicId
                            }?.let {
                                ToolboxTopicTalkPair(it, talk)
                            }
                        }
                    }
                    .takeUntil(instanceDestroyedSubject)
            observable.bindTo(initialUnfilteredList)
        }
    }

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchToolboxTopicsAndTalks()
        val observable = syncManager.fetchDataManager.fetchesInProgress.asObservable()
                .takeUntil(instanceDestroyedSubject)
                .onBackpressureDrop()
        observable.subscribe {
            // Runs on each change to fetchesInProgress, and passes only once both the ToolboxTalk
            // and ToolboxTopic fetches have finished.
            if (!isToolboxTalkAndTopicFetched && !syncManager.fetchDataManager.isFetching(ToolboxTalk::class) && !syncManager.fetchDataManager.isFetching(ToolboxTopic::class)) {
                isToolboxTalkAndTopicFetched = true
                // Signals the base list that additionalFilter has changed, so the items hidden so
                // far get filtered again and appear.
                additionalFilterUpdated.onNext(null)
            }
        }
    }
}
