/*
 * Shows a searchable list of the forms in one project, found through the project id held in the
 * bundle. On construction it injects its dependencies and takes the title and search placeholder
 * from config. It then observes the project row until the instance is destroyed. Each non-null
 * emission sets project and loads that project's forms once, sorted by name ignoring case, into
 * unfilteredListData. Activation asks the sync manager to fetch projects, forms and reports.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getAsObservable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.lang.kotlin.filterNotNull

class FormListViewModel(bundle: JvmBundle)
    : SearchableListViewModel<Form>("Forms", bundle) {

    companion object {
        const val KEY_EXTERNAL_PROJECT_ID = "FormListViewModel.projectId"

        /**
         * Stores project.id under the same key as the Long overload, so both overloads produce the
         * same lookup.
         */
        fun create(project: Project) = FormListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id))

        fun create(projectId: Long) = FormListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, projectId))
    }

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager

    /**
     * Set only after the project query emits; reading it earlier throws.
     */
    lateinit var project: Project

    /**
     * This default is replaced by the config value during init.
     */
    override var searchPlaceholder = "Search Forms"

    init {
        DaggerService.appComponent.inject(this)

        title = config.mobileFormsDisplay
        searchPlaceholder = config.mobileFormsSearchDisplay

        // The `!!` throws when no project id was stored in the bundle.
        bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
            .let { db.getAsObservable(Project::class.java, ProjectTable.externalIdQuery(it)) }
            .takeUntil(instanceDestroyedSubject)
            .filterNotNull()
            .subscribe {
                project = it

                // If the project has no form ids, the list keeps its previous value.
                it.mobileFormIds?.let {
                    db.getListAsObservable(Form::class.java, FormTable.formsQuery(it))
                            .take(1)
                            .takeUntil(instanceDestroyedSubject)
                            .map { it.sortedBy { it.name.toLowerCase() } }
                            .subscribe {
                                // Sorting is case-insensitive, so names "beta" and "Alpha" arrive
                                // as "Alpha", "beta".
                                unfilteredListData.value = it
                            }
                }
            }
    }

    override fun dataToString(data: Form) = data.name

    /**
     * Matches substrings ignoring case, so "form" matches "Intake FORM".
     */
    override val searchFilter: (Form, String) -> Boolean = { form, text -> form.name.contains(text, ignoreCase = true) }

    override fun onActivated() {
        super.onActivated()
        // The database queries above react to rows written by these fetches.
        syncManager.fetchProjects()
        syncManager.fetchFormsAndReports()
    }
}
