/*
 * Shows the file cabinet's folders as a searchable list for one external project. On construction
 * it takes the project id from the bundle, gets its dependencies injected and subscribes to the
 * non-deleted cabinets in the local database. Each cabinet becomes a Folder, and the list is
 * sorted by name before it is published to unfilteredListData. Each activation asks the sync
 * manager to fetch cabinets and files.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.CabinetTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

class FileCabinetFolderListViewModel(bundle: JvmBundle) : SearchableListViewModel<Folder>("Folders", bundle) {
    override var title: String = Config.FILE_CABINET_DISPLAY
    override val searchPlaceholder: String = "Search Folder Name"
    /**
     * Case-insensitive substring match, so "plan" matches "Site Plans", and empty search text
     * matches every folder.
     */
    override val searchFilter: (Folder, String) -> Boolean = { folder, searchText -> folder.name.contains(searchText, true) }

    val externalProjectId: Long
    companion object {
        const val KEY_EXTERNAL_PROJECT_ID = "FileCabinetFoldersViewModel.projectId"
        fun create(externalProjectId: Long) = FileCabinetFolderListViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }

    init {
        // Must run before getProjectFolders, which reads the lateinit db; swapping the two would
        // throw on first access.
        DaggerService.getAppComponent().inject(this)
        // Throws if the bundle lacks the id; create always supplies it.
        externalProjectId = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
        getProjectFolders()
    }

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchCabinets()
        syncManager.fetchFiles()
    }

    override fun dataToString(data: Folder): String {
        return data.name
    }

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager

    private fun getProjectFolders() {
        // Every database emission replaces the whole list, and the subscription ends once
        // instanceDestroyedSubject emits. Each cabinet must already have an id, or the mapping
        // throws.
        db.getListAsObservable(Cabinet::class.java, CabinetTable.NOT_DELETED_QUERY)
                .takeUntil(instanceDestroyedSubject)
                .map { it.map { Folder(it.id!!, it.name) } }
                .map { folders ->
                    folders.sortedWith(Comparator { folder, folder2 ->
                        folder.name.compareTo(folder2.name, true)
                    })
                }.subscribe { folders -> unfilteredListData.value = folders }
    }
}
