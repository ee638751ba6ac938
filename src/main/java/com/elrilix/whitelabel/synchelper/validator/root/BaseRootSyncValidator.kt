/*
 * Runs a validation pass over queued root synchronization entries, one root at a time, and calls
 * commandCallback.onFinish when the pass ends. syncStatus copies rootQueue into rootList and
 * starts the walk. takeNextRoot steps a cursor through that copy, and each root's database load
 * calls takeNextRoot again when it completes. For each root, validateRootStatus compares the
 * loaded tree with the stored root, decides whether the tree is synchronized, updates and saves
 * the stored root, and may post it to the server. Roots with work left stay in rootQueue for later
 * passes; finished or removed roots are dropped from it.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import android.util.Log
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import rx.lang.kotlin.onError

abstract class BaseRootSyncValidator<T : SynchronizedDbModel>(
  var rootSyncValidator: RootSyncValidator
) {

  /**
   * Roots kept between passes, unique by type and localId through addRootQueueElementIfNotExist.
   */
  private val rootQueue:MutableList<Synchronization> = mutableListOf()
  /**
   * A copy of rootQueue taken at the start of a pass, so adding or removing queue entries during
   * the pass does not shift the roots being walked.
   */
  private val rootList:MutableList<Synchronization> = mutableListOf()

  /**
   * Index of the next root in rootList to check.
   */
  private var rootPosition = 0

  companion object {
    const val KEY_TAG = "BaseRootSV"
  }

  /**
   * After stop, a load still in flight will call takeNextRoot, which finds position 0 of an empty
   * list and calls onFinish.
   */
  fun stop() {
    rootQueue.clear()
    rootList.clear()
    rootPosition = 0
    log("BaseRootSyncValidator stop rootQueue:${rootQueue.size} rootList:${rootList.size}")
  }

  private fun log(message: String) {
    Log.d(KEY_TAG, message)
  }

  /**
   * With an empty rootQueue, onFinish is called at once.
   */
  internal fun syncStatus() {
    rootPosition = 0
    rootList.clear()
    rootList.addAll(rootQueue)
    takeNextRoot()
  }

  private fun addRootQueueElement(item: Synchronization) {
    log("addRootQueueElement")
    rootQueue += item
  }

  private fun removeRootQueueElement(item: Synchronization) {
    log("removeRootQueueElement")
    rootQueue.remove(item)
  }

  private fun removeRootQueueElementIfExist(item: Synchronization) {
    getItem(item)?.let { removeRootQueueElement(it) }
  }

  /**
   * Matches on type and localId only, so entries that differ just in externalId count as the same
   * root.
   */
  private fun getItem(item: Synchronization): Synchronization? {
    rootQueue.forEach {
      if (it.type == item.type && it.localId == item.localId) {
        return it
      }
    }
    return null
  }

  private fun addRootQueueElementIfNotExist(item: Synchronization) {
    log("addRootQueueElementIfNotExist")
    if (getItem(item) == null) {
      addRootQueueElement(item)
    }
  }

  /**
   * The cursor moves forward before the root is checked. With two roots, positions 0 and 1 are
   * checked, then position 2 is not below size 2 and onFinish is called.
   */
  private fun takeNextRoot() {
    if (rootPosition >= rootList.size) {
      rootSyncValidator.commandCallback.onFinish()
    } else {
      val root = rootList.getOrNull(rootPosition)
      if (root != null) {
        rootPosition++
        checkSingleRootSynchronization(root)
      } else {
        rootSyncValidator.commandCallback.onFinish()
      }
    }
  }

  /**
   * The next root is taken only from inside the load callbacks, or at once when getRoot finds no
   * stored item.
   */
  private fun checkSingleRootSynchronization(root: Synchronization) {
    log("checkSingleRootSynchronization: $root")
    getRoot(root.localId, root.externalId)?.let {
      log("rootSyncValidator.dbScanHelper.loadRootWithChildItems")
      rootSyncValidator.dbScanHelper.loadRootWithChildItems(it as DirtyStateDbModel)
        .onError { error -> error.printStackTrace() }
        .subscribe({ items ->
          validateRootStatus(it, items)
          takeNextRoot()
        }, {
          // On error the failure is logged and the pass moves on, so the remaining roots are
          // still processed and onFinish is reached.
          onRootSubscribeError(it)
          takeNextRoot()
        })
    } ?: let {
      takeNextRoot()
    }
  }

  /**
   * Saves the root as synchronized and clean, collapses it and its children in the graph, and
   * drops it from the queue.
   */
  fun removeParent(root: Synchronization) {
      log("removeParent: $root")
      markRootDeleted(root)
      rootSyncValidator.graphScanHelper.collapseRootItemWithChilds(root)
      removeRootQueueElementIfExist(root)
  }

  fun validateRootStatus(dbItem: T, items: List<Synchronization>) {
    // Leaves are the loaded items of any other type. The root is the first item of this
    // validator's type.
    val leafs: List<Synchronization> = items.filter { it.type != synchronizationType }

    val hasLeafs = leafs.isNotEmpty() == true
    val hasUnSyncLeafs = hasLeafs && leafs.any { it.isDirty() } == true
    val localRoot: Synchronization? = items.firstOrNull { it.type == synchronizationType }
    // Without a root item the tree cannot be judged, so nothing is saved, queued or posted.
    if (localRoot == null) {
      log("validateRootStatus error Case")
      items.forEach { item ->
        log("item: $item")
      }
      return
    }
    // Returns null when localRoot has no localId, and that case is then handled as a missing
    // stored root.
    val dbRoot: Synchronization? =  getSynchronizationRoot(localRoot.localId, localRoot.externalId, localRoot.type)

    // a missing or dirty stored root, or a dirty / not yet persisted db item, means the tree is not in sync
    val dbRootUnSynced = dbRoot == null || dbRoot.dirtyAt != null
    // An item with no id yet has not been persisted, so it counts as unsynced.
    val dbItemUnSynced = dbItem.dirtyAt != null || dbItem.id == null
    val temporary = dbItem.temporary
    val hasUnSyncItems = hasUnSyncLeafs || dbItemUnSynced || dbRootUnSynced

    log("dbItem: $dbItem")
    log("localRoot: $localRoot")
    log("dbRoot: $dbRoot")
    log("hasLeafs: $hasLeafs")
    log("hasUnSyncItems: $hasUnSyncItems")
    log("hasUnSyncLeafs: $hasUnSyncLeafs")


    leafs.forEach {
      if (it.isDirty()) {
        log("hasDirty leaf: ${it.toShortString()}")
      }
    }

    // These flags are set on localRoot before the items are added to the graph.
    localRoot.dataSynchronizedWithServer = !dbItemUnSynced && !dbRootUnSynced

    localRoot.hasUnSynchronizedLeafs = hasUnSyncLeafs

    localRoot.dirtyAt = dbRoot?.dirtyAt

    rootSyncValidator.graphScanHelper.addAll(items)


    // Temporary items reset the stored root and are never queued or judged.
    if (temporary) {
      markRootTemporary(dbRoot)
    } else {
      addRootQueueElementIfNotExist(localRoot)
      // Fills in the stored root's externalId from dbItem.id only when the stored root has none.
      dbItem.id?.let dbId@{
        if (dbRoot == null || dbRoot.externalId != null) {
          return@dbId
        }
          setRootExternalId(dbRoot, dbItem.id!!)
      }

        if (hasUnSyncItems) {
          unSynchronizedTree(dbRoot, localRoot)
        } else {
          synchronizedTree(dbRoot, localRoot, dbItem)
        }
      }
  }

  /**
   * A missing root is created as unsynchronized. A root flagged synchronized is flipped to
   * unsynchronized. A root already unsynchronized triggers forceManageDirty.
   */
  private fun unSynchronizedTree(dbRoot: Synchronization?, localRoot: Synchronization) {

    log("step 1")
    if (dbRoot == null) {
      log("step 1a")
      createRoot(localRoot, false)
    } else {
      log("step 1b")

      if (dbRoot.dataSynchronizedWithServer == true) {
        log("step 1b1")
        markRootUnSynchronized(dbRoot)
      } else {
        log("step 1b2")
        rootSyncValidator.forceManageDirty()
      }
    }
  }

  /**
   * A missing root is created as synchronized. A stored root that is synchronized and has no
   * dirtyAt finishes the tree.
   */
  private fun synchronizedTree(dbRoot: Synchronization?, localRoot: Synchronization, dbItem: T) {
    log("step 2")
    if (dbRoot == null) {
      log("step 2a")
      createRoot(localRoot, true)
    } else {
      log("step 2b isSynchedWithServer: ${dbRoot?.dataSynchronizedWithServer} dirtyAt: ${dbRoot?.dirtyAt}")
      // In this case the tree is done: the item is marked synchronised and stored, collapsed in
      // the graph, and removed from the queue.
      if (dbRoot.dataSynchronizedWithServer == true && dbRoot?.dirtyAt == null) {
        log("step 2b1")
        dbItem.synchronised = true

        putDbRoot(dbItem)

        rootSyncValidator.graphScanHelper.collapseRootItemWithChilds(dbRoot)
        log("collapseRootItemWithChilds")

        removeRootQueueElementIfExist(localRoot)
      } else {
        log("step 2b2")
        // A null flag, or a true flag with dirtyAt still set, changes nothing.
        if (dbRoot?.dataSynchronizedWithServer == false) {
          log("step 2b2a")
          markRootSynchronized(dbRoot)
        } else {
          log("step 2b2b")
        }
      }
    }
  }

  /**
   * Clears dirtyAt and the synchronized flag. markRootDeleted clears dirtyAt but sets the flag.
   */
  private fun markRootTemporary(dbRoot: Synchronization?) {
    log("markRootTemporary")
    dbRoot?.let {
      it.dataSynchronizedWithServer = false
      it.dirtyAt = null
      rootSyncValidator.dbScanHelper.saveToRoots(it)
    }
  }

  private fun markRootDeleted(dbRoot: Synchronization?) {
      log("markRootDeleted")
      dbRoot?.let {
          it.dataSynchronizedWithServer = true
          it.dirtyAt = null
          rootSyncValidator.dbScanHelper.saveToRoots(it)
      }
  }

  private fun setRootExternalId(root: Synchronization, externalId: Long) {
    root.externalId = externalId
    rootSyncValidator.dbScanHelper.saveToRoots(root)
  }

  /**
   * dirtyAt is stamped with the current time, so on the next pass validateRootStatus treats this
   * stored root as unsynced.
   */
  private fun createRoot(root: Synchronization, isSynch: Boolean) {
    log("createRoot")

    root.dirtyAt = System.currentTimeMillis()
    root.dataSynchronizedWithServer = isSynch
    rootSyncValidator.dbScanHelper.saveToRoots(root)
    postRootToServer(root)
  }

  private fun markRootUnSynchronized(root: Synchronization) {
    log("markRootUnSynchronized")

    root.dirtyAt = System.currentTimeMillis()
    root.dataSynchronizedWithServer = false
    rootSyncValidator.dbScanHelper.saveToRoots(root)
    postRootToServer(root)
  }


  /**
   * dirtyAt is stamped here as well, so validateRootStatus treats this root as unsynced until
   * something clears dirtyAt.
   */
  private fun markRootSynchronized(root: Synchronization) {
    log("markRootSynchronized")
    root.dirtyAt = System.currentTimeMillis()
    root.dataSynchronizedWithServer = true
    rootSyncValidator.dbScanHelper.saveToRoots(root)
    postRootToServer(root)
  }

  private fun getSynchronizationRoot(id: Long?, externalId: Long?, type: SynchronizationType): Synchronization? {
    return id?.let { rootSyncValidator.dbScanHelper.getFromRoots(it, externalId, type) }
  }

  /**
   * Nothing is posted until the root has both _id and externalId; until then it is only saved
   * locally.
   */
  private fun postRootToServer(item: Synchronization) {
    if (item._id != null && item.externalId != null) {
      postRootToServer(listOf(item))
    }
  }


  /**
   * The failure is written to the log and also printed as a stack trace.
   */
  private fun onRootSubscribeError(throwable: Throwable) {
      Log.e(KEY_TAG, "Error occurred during processing root", throwable)
      throwable.printStackTrace()
  }

  abstract val synchronizationType: SynchronizationType

  /**
   * Within this class it is only called with one-item lists.
   */
  abstract fun postRootToServer(items: List<Synchronization>)

  /**
   * Returning null skips the root for this pass, and the root stays queued.
   */
  abstract fun getRoot(localId: Long?, externalId: Long?): T?


  abstract fun putDbRoot(item: T)

}
