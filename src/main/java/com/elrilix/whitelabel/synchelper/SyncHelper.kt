/*
 * Turns database records marked dirty into a graph of root objects that need synchronizing. It
 * builds three helpers on the same StorIOSQLite instance: a database scanner, a graph helper that
 * uses the scanner, and a root validator that uses both. init hands the sync manager to the
 * validator and stores the current user id in a companion field shared by every instance.
 * fetchData validates each dirty root once after loading; update and remove calls send single
 * objects through convertRootTo to the validator and graph. Graph reads go straight to the graph
 * helper.
 */
package com.elrilix.whitelabel.synchelper

import android.util.Log
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.graph.GraphScanHelper
import com.elrilix.whitelabel.synchelper.graph.IGraphScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.elrilix.whitelabel.synchelper.validator.IRootSyncValidator
import com.elrilix.whitelabel.synchelper.validator.queue.RootSyncValidatorFacade
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable

class SyncHelper(val db: StorIOSQLite) : ISyncHelper {

  /**
   * Responsible for scanning the database and doing the initial construction of the graph
   */
  var dbScanHelper : IDBScanHelper = DBScanHelper(db)
  /**
   * Main class for providing graph built from the data that needs to be synchronized
   */
  private var graphHelper : IGraphScanHelper = GraphScanHelper(db, dbScanHelper)
  /**
   * Used for validating parent - child relations and updating parent
   */
  private var rootSyncValidator : IRootSyncValidator = RootSyncValidatorFacade(dbScanHelper, graphHelper)
  /**
   * Used for making sure that initial fetch was done
   */
  private var hasInitialFetch: Boolean = false

  @Inject
  lateinit var syncManager: SyncManager

  /**
   * When the account has no user, currentUserId becomes null instead of keeping its 0 default.
   */
  override fun init(syncManager: SyncManager) {
    this.syncManager = syncManager
    rootSyncValidator.setSyncManager(syncManager)
    val user = syncManager.accountManager.user
    currentUserId = user?.id
  }

  override fun updateUserId(userId : Long){
    currentUserId = userId
  }

  override fun stop() {
    rootSyncValidator.stop()
    graphHelper.stop()
  }

  /**
   * hasInitialFetch is set only inside the subscriber, so calls made before the first emission
   * each start another scan.
   */
  override fun fetchData() {
    if (hasInitialFetch){
      return
    }

    val observable = dbScanHelper.loadDirtyDataWithParents()
    observable.subscribe{
      Log.d(KEY_TAG, "fetch initial data object <- $it")
      hasInitialFetch = true
      // The scan loads parents along with dirty rows, but only rows whose type is in Roots.roots
      // are passed to the validator.
      val roots = it.filter { it.type in Roots.roots }
      //very simple and dummy approach
      roots.forEach {
        rootSyncValidator.validateParentStatus(it)
      }
    }
  }

  override fun removeRootObject(obj: DirtyStateDbModel) {
    if (obj is SynchronizedDbModel){
      Log.d(KEY_ROOT, "removeRootObject <- ${obj._id} sync: ${obj.synchronised}")
    }

    // convertRootTo can return null, and then the graph and the validator are left unchanged.
    val make = obj.convertRootTo(dbScanHelper)
    if(make != null){
      // The object is dropped from the graph first and then from the validator's parent tracking.
      graphHelper.remove(make)
      rootSyncValidator.removeParent(make)
    }
  }

  override fun updateRootObject(obj: DirtyStateDbModel) {
    if (obj is SynchronizedDbModel){
      Log.d(KEY_ROOT, "updateRootObject <- ${obj._id} sync: ${obj.synchronised}")
    }

    Log.d(KEY_TAG, "try to update root object <- $obj")
    val make = obj.convertRootTo(dbScanHelper)
    if(make != null){
      rootSyncValidator.validateParentStatus(make)
    }
  }

  override fun getRootSyncGraph(): Observable<List<Synchronization>> {
    return graphHelper.rootGraphAsObservable;
  }

  override fun getRootGraph(): List<Synchronization> {
    return graphHelper.rootGraph;
  }

  override fun getRootVariable(): Variable<List<Synchronization>> {
    return graphHelper.graph;
  }

  /**
   * Only the validator is restarted; the graph helper is not touched.
   */
  override fun restartTimers() {
    rootSyncValidator.restart()
  }

  companion object {
    const val KEY_TAG = "SyncHelper"
    const val KEY_ROOT = "SyncHelperRoot"

    /**
     * Static across all SyncHelper instances, and overwritten by both init and updateUserId.
     */
    var currentUserId: Long? = 0L
  }
}
