/*
 * Base view model for file-cabinet lists. It receives its dependencies through reflection-based
 * injection and streams every row matching a subclass query from StorIOSQLite into the inherited
 * unfiltered list. It also signals the parent's filter pipeline whenever the selected folder
 * changes. Subclasses supply the query, the row class, labels and the download command. One of the
 * two initQueries overloads must be called after construction to start these streams.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.net.Uri

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.AppComponent
import com.elrilix.whitelabel.dagger.ComponentReflectionInjector
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query

import javax.inject.Inject

abstract class FileListViewModel<DataType>(bundle: JvmBundle) : FilterableListViewModel<DataType>(bundle) {

  companion object {
    const val KEY_SELECTED_FOLDER_ID = "FileListViewModel.selectedFolderId"
    const val KEY_SELECTED_FOLDER_NAME = "FileListViewModel.selectedFolderName"
    const val KEY_EXTERNAL_PROJECT_ID = "FileListViewModel.projectId"
  }

  @Inject
  lateinit var config: Config

  @Inject
  lateinit var db: StorIOSQLite

  @Inject
  lateinit var syncManager: SyncManager

  @Inject
  lateinit var context: Context

  @Inject
  lateinit var analytics: Analytics

  override var title = "File Cabinet"

  open val hasFolders = false

  val folders = Variable(emptyList<FolderNameId>())
  val selectedFolder = Variable<Long?>(null)

  /**
   * The bundle must carry a project id; if the value is null the !! throws and construction fails.
   */
  val externalProjectId: Long = bundle.long(KEY_EXTERNAL_PROJECT_ID)!!
  /**
   * Read once from the construction bundle; the live selection that drives filtering and state
   * saving is selectedFolder, which starts as null.
   */
  val selectedFolderId: Long? = bundle.long(KEY_SELECTED_FOLDER_ID)
  val selectedFolderName: String? = bundle.string(KEY_SELECTED_FOLDER_NAME)

  var selectedFileId: Long? = null

  init {
    // Injection has to run first in init, because the next line reads config and a lateinit field
    // read earlier would throw.
    ComponentReflectionInjector(AppComponent::class.java, DaggerService.appComponent).inject(this)
    title = config.fileCabinetDisplay
  }

  fun initQueries() {
    // Each emission of the query result is bound to unfilteredListData until the instance is
    // destroyed, which in turn re-runs the parent's filtering.
    db.getListAsObservable(dataTypeClass, allObjectsQuery)
      .takeUntil(instanceDestroyedSubject)
      .bindTo(unfilteredListData)

    // Re-apply the additional filter whenever the selected folder changes
    selectedFolder.asObservable()
      .takeUntil(instanceDestroyedSubject)
      .subscribe { additionalFilterUpdated.onNext(null) }
  }

  fun initQueries(comparator: Comparator<DataType>) {
    db.getListAsObservable(dataTypeClass, allObjectsQuery)
      .takeUntil(instanceDestroyedSubject)
      .map {
        // The rows are copied into a new ArrayList before sorting, so Collections.sort gets a
        // mutable list and the emitted list is never sorted in place.
        val list = ArrayList<DataType>()
        list.addAll(it)
        java.util.Collections.sort(list, comparator)
        return@map list
      }
      .bindTo(unfilteredListData)

    // Same folder trigger as the unsorted overload; without it a folder change would not refilter
    // the list.
    selectedFolder.asObservable()
      .takeUntil(instanceDestroyedSubject)
      .subscribe { additionalFilterUpdated.onNext(null) }
  }

  abstract val allObjectsQuery: Query

  abstract val dataTypeClass: Class<DataType>

  abstract fun trackItemClick()

  abstract fun titleForModel(model: DataType): String
  abstract fun descForModel(model: DataType): String

  abstract val downloadCommand: Command<Unit, Uri>

  abstract val hasCashedFile: Boolean

  /**
   * Only the live selectedFolder value is added to the parent's state, under the same key the
   * constructor reads into selectedFolderId.
   */
  override fun saveState() = super.saveState().put(KEY_SELECTED_FOLDER_ID, selectedFolder.value)

  override fun restoreState(bundle: JvmBundle) {
    super.restoreState(bundle)

    // A null read clears the folder selection and, if initQueries has already subscribed,
    // refilters the list.
    selectedFolder.value = bundle.long(KEY_SELECTED_FOLDER_ID)
  }

  fun hasInternetConnection() = syncManager.connected.value
}
