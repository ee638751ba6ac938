/*
 * Shows the selected project's categories as a searchable list. The constructor reads the
 * project's external id from the bundle and watches that project in the database. Each time the
 * project is emitted, it cancels the previous category query and starts a new one for the
 * project's active category ids. Results are sorted and pushed into unfilteredListData. Both
 * subscriptions stop when instanceDestroyedSubject fires, and activation triggers several sync
 * fetches.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getAsObservable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Subscription

import javax.inject.Inject

import rx.lang.kotlin.filterNotNull

class CategoryListViewModel(bundle: JvmBundle) : SearchableListViewModel<Category>("Categories", bundle) {
    /**
     * Matches a case-insensitive substring of the name, so empty search text keeps every category.
     */
    override val searchFilter: (Category, String) -> Boolean = { category, searchText ->
        category.name.contains(searchText, ignoreCase = true)
    }
    /**
     * Replaced in init by the configured placeholder.
     */
    override var searchPlaceholder: String = "Search Categories"

    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var dbMetadata: DbMetadataHelper
    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var config: Config

    /**
     * Set on each project emission, so reading it before the first emission throws.
     */
    lateinit var project: Project

    init {
        // Injection must run first because config and db are used on the following lines.
        DaggerService.appComponent.inject(this)
        title = config.categoriesDisplay
        searchPlaceholder = config.categoriesSearchDisplay
        // Throws if the bundle lacks the id, so build instances through create.
        val projectExternalId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        val projectQuery = db.getAsObservable(Project::class.java, ProjectTable.externalIdQuery(projectExternalId))
                .filter { it != null }
                .takeUntil(instanceDestroyedSubject)

        // Keeps the live category query so that a newer project emission can cancel it before
        // starting its own.
        var categorySubscription: Subscription? = null
        projectQuery.subscribe {
            project = it
            categorySubscription?.unsubscribe()
            // When categoryIds is null, the old query is already cancelled and the list keeps its
            // last value.
            it.categoryIds?.let {
                categorySubscription = db.getListAsObservable(Category::class.java,
                        CategoryTable.activeExternalIdsQuery(it,
                                CategoryTable.NAME))
                        .takeUntil(instanceDestroyedSubject)
                        .map {
                            // Re-sorts by lowercased name, so "beta" and "Alpha" come out as
                            // Alpha, then beta.
                            it.sortedBy { it.name.toLowerCase() }
                        }
                        .subscribe { unfilteredListData.value = it }
            }
        }
    }

    override fun dataToString(data: Category) = data.name

    /**
     * Requests fetches of users, projects, categories and questions on every activation.
     */
    override fun onActivated() {
        super.onActivated()
        syncManager.fetchInternalUsers()
        syncManager.fetchProjects()
        syncManager.fetchCategories()
        syncManager.fetchQuestions()
    }

    companion object {
        val KEY_EXTERNAL_PROJECT_ID = "CategoryListViewModel.projectId"

        /**
         * Stores project.id under the key that init reads.
         */
        fun create(project: Project): CategoryListViewModel {
            return CategoryListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id))
        }
    }
}
