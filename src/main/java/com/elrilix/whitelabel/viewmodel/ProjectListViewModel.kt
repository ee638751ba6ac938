/*
 * Drives the searchable project list. After injection it takes its title and search prompt from
 * config, then binds the current user's projects from the database into unfilteredListData. Each
 * onActivated call asks the sync manager to fetch projects and questions. Filtering and display
 * text plug into SearchableListViewModel through searchFilter and dataToString.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

class ProjectListViewModel(bundle: JvmBundle) : SearchableListViewModel<Project>("Projects", bundle) {

    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var config: Config

    override val searchFilter: (Project, String) -> Boolean = ProjectSearchFilter
    override var searchPlaceholder: String = "Search Projects"

    override fun dataToString(data: Project): String {
        return data.name
    }

    companion object {
        const private val TAG = "ProjectListViewModel"
        fun create(): ProjectListViewModel {
            return ProjectListViewModel(JvmBundle())
        }
    }

    override fun onActivated() {
        super.onActivated()
        (syncManager.fetchProjects())
        syncManager.fetchQuestions()
    }

    init {
        DaggerService.appComponent.inject(this)
        // These assignments replace the "Projects" and "Search Projects" defaults, and config is
        // usable only after inject.
        title = config.projectsDisplay
        searchPlaceholder = config.projectsSearchDisplay
        var db_user = accountManager.user
        if (db_user != null) {
            // takeUntil ends the query stream once instanceDestroyedSubject emits, so the binding
            // does not outlive the view model.
            val projectSource = db.getListAsObservable(Project::class.java, ProjectTable.Companion.userProjectsQuery(db_user.id)).takeUntil(instanceDestroyedSubject)
            projectSource.bindTo(unfilteredListData)
        } else {
            // With no user, nothing is bound to the list and only this debug line is written.
            Log.d(TAG, "user is null")
        }

    }
}
