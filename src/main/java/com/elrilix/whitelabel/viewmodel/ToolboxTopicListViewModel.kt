/*
 * Shows a searchable list of the active toolbox topics for one project, sorted by name. The init
 * block injects dependencies, loads the project synchronously from the id in the bundle, then
 * subscribes to the project's topics. Each emission replaces the unfiltered list until the
 * instance is destroyed. The base class filters that list with a case-insensitive name match.
 * Activating the screen asks the sync manager to fetch topics and talks.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class ToolboxTopicListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopic>("Topics",bundle) {
    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "ToolboxTopicListViewModel.projectId"
        /**
         * Puts the project id into the bundle under the key that init reads back, so the two must
         * stay in step.
         */
        fun create(project: Project) =
                ToolboxTopicListViewModel(
                        JvmBundle()
                                .put(KEY_EXTERNAL_PROJECT_ID, project.id)
                )
    }

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var dbMetadata: DbMetadataHelper
    @Inject
    lateinit var config: Config
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var accountManager: AccountManager

    override val searchFilter: ((ToolboxTopic, String) -> Boolean)? = { topic, query -> topic.name.contains(query, true) }
    override var searchPlaceholder: String = "Search Topics"
    val project: Project

    init {
        // Must run before db and config are read below, or the lateinit fields throw.
        DaggerService.appComponent.inject(this)

        // Both !! throw when the bundle has no id or no project row matches it.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(bundle.long_(KEY_EXTERNAL_PROJECT_ID)!!))!!
        // When the project has no topic ids, nothing subscribes and the list keeps its initial
        // value.
        project.toolboxTopicIds?.let {
            // The sort ignores case, so "apple" comes before "Banana". takeUntil ends the stream
            // once onDestroy fires instanceDestroyedSubject.
            db.getListAsObservable(ToolboxTopic::class.java, ToolboxTopicTable.activeExternalIdsQuery(it, ToolboxTopicTable.NAME))
                    .takeUntil(instanceDestroyedSubject)
                    .map {it.sortedBy { it.name.toLowerCase() } }
                    .subscribe {
                        unfilteredListData.value = it
                    }
        }
        // These replace the constructor title and the placeholder default with configured labels.
        title = config.toolboxTalksDisplay
        searchPlaceholder = config.topicSearchDisplay
    }

    override fun dataToString(data: ToolboxTopic): String = data.name

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchToolboxTopicsAndTalks()
    }

}
