package com.elrilix.whitelabel.synchelper.graph

import android.util.Log

import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.domain.sync.AnswerSynchronizationValidatorUseCase
import com.elrilix.whitelabel.domain.sync.ObservationSynchronizationValidatorUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.SyncGraph
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.Collections

import rx.Observable
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * Helper class that manage items lifetime: remove or add.
 * @param db - target db reference
 */
class GraphScanHelper(val db: StorIOSQLite, private val dbScanHelper: IDBScanHelper) : IGraphScanHelper {
    //outer items cache
    private var items = Variable(Collections.synchronizedList(emptyList<Synchronization>()))
    //internal storage that mirror outer items in graph representation
    private var graph = Collections.synchronizedList(ArrayList<SyncGraph>())
    //prev human represented items
    private var previousRootItems = mutableListOf<Synchronization>()
    //human represented items
    private var rootItems = Variable(Collections.synchronizedList(emptyList<Synchronization>()))

    /**
     * Helper method that remove all outer and internals cash.
     */
    override fun stop() {
        items.value = Collections.synchronizedList(emptyList())
        graph.clear()
        previousRootItems.clear()
        rootItems.value = Collections.synchronizedList(emptyList())
    }

    /**
     * Helper method that will build observer which observe outer items changes and process its.
     * On each new items, will rebuild internal graph representation. And then
     * create human readable version.
     * @see transformItems for more details. If has some changes will emit event into
     * target block
     */
    init {
        // Each emission of items re-filters the current value, not the emitted list, so a late
        // emission still sees the latest cache.
        items.asObservable()
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                //wait roots changes
                .flatMap {
                    return@flatMap Observable.just(items.value.filter {
                        Roots.roots.contains(it.type)
                    })
                }
                .onError { it.printStackTrace() }
                //transform roots changes for next human represented
                .map { transformItems(it) }
                .subscribe({ list ->
                    //some values has been changed
                    //we need compare its with previous graph
                    val hashCode = list.map { it.hashCode() }.toTypedArray()
                    // Change detection compares hash codes element by element in order, so a
                    // reorder counts as a change and a hash collision can hide one.
                    val hashCodeBefore = previousRootItems.map { it.hashCode() }.toTypedArray()
                    val hasChanges = !hashCode.contentDeepEquals(hashCodeBefore)
                    if (hasChanges) {
                        //update
                        rootItems.value = list
                        //store and correct deep details
                        //our subscribe know about 'objects' changes)
                        previousRootItems.clear()
                        list.forEach {
                            // Copies are stored because the cached objects are mutated in place by
                            // add(); comparing against the same instances would never detect a
                            // change.
                            val copy = it.copy()
                            previousRootItems.add(copy)
                            Log.d(KEY_TAG, "add to previous: ${copy.hashCode()}")
                        }
                        Log.d(KEY_TAG, "hasChanges detected update roots: $hasChanges rootItems: $rootItems")
                    }
                }, { onItemSubscribeError(it) })
    }

    /**
     * Raw model to human represented model.
     * Observation and Answer items are grouped into their root item
     * instead of being returned on their own.
     * @param items - input source
     * @return filtered list of raw representations.
     */
    private fun transformItems(items: List<Synchronization>): List<Synchronization> {
        Log.d(KEY_TAG, "transformItems has ${items.size}")
        //TODO It's might be processed inside list items... But not now
        val userId: Long = SyncHelper.currentUserId ?: return items
        val result = mutableListOf<Synchronization>()
        items.forEach {
            when (it.type) {
                SynchronizationType.LESSON -> {
                    // A lesson missing from the database is kept; only one found and flagged
                    // deleted is dropped.
                    if (isLessonNotDeleted(it.localId, it.externalId)) {
                        result.add(it)
                    }
                }
                SynchronizationType.ANSWER -> {
                    val validationResult = AnswerSynchronizationValidatorUseCase(it, db, userId).run()
                    // The first value means the answer belongs to an observation and is folded
                    // into that root; the second means it stands alone and is kept as-is.
                    if (validationResult?.first != null) {
                        (validationResult.first!! as DirtyStateDbModel).convertRootTo(dbScanHelper)?.let { root ->
                            validateObservationStatus(result, root, it)
                        }
                    } else if (validationResult?.second != null) {
                        result.add(it)
                    }
                }
                SynchronizationType.OBSERVATION -> {
                    val observation = ObservationSynchronizationValidatorUseCase(it, db, userId).run()
                    if (observation != null) {
                        // Observations are never added themselves, only the root they convert to;
                        // if conversion returns null the item disappears from the result.
                        (observation as DirtyStateDbModel).convertRootTo(dbScanHelper)?.let { root ->
                            validateObservationStatus(result, root, it)
                        }
                    }
                }
                else -> {
                    result.add(it)
                }
            }
        }
        return result
    }

    private fun validateObservationStatus(result: MutableList<Synchronization>, observation: Synchronization, item: Synchronization) {
        // Matching is by local id or, failing that, external id, so several answers and
        // observations under one root collapse into one entry.
        val obs = result.firstOrNull {
            it.type == observation.type &&
                    ((it.localId != null && it.localId == observation.localId) ||
                    (it.externalId != null && it.externalId == observation.externalId))
        }
        if (obs == null) {
            // The first child to reach a root sets its sync flags, overwriting whatever the
            // converted root carried.
            observation.apply {
                dataSynchronizedWithServer = item.dataSynchronizedWithServer
                hasUnSynchronizedLeafs = item.hasUnSynchronizedLeafs
                dirtyAt = item.dirtyAt
            }
            result.add(observation)
        } else {
            // Merging keeps the worst state: synced only if all are synced, unsynced leafs if any
            // have them, and the first non-null dirtyAt wins.
            obs.dataSynchronizedWithServer = obs.dataSynchronizedWithServer && item.dataSynchronizedWithServer
            obs.hasUnSynchronizedLeafs = obs.hasUnSynchronizedLeafs || item.hasUnSynchronizedLeafs
            obs.dirtyAt = obs.dirtyAt ?: item.dirtyAt
        }
    }

    /**
     * Helper method that check its lesson raw representation has been removed by user.
     * @param id - target id
     * @param externalId - detect lesson by its external id
     * @return true - if lesson has not been deleted by user. False opposite.
     */
    private fun isLessonNotDeleted(id: Long?, externalId: Long?): Boolean {
        val lesson = queryLesson(id, externalId)
        return lesson == null || !lesson.isDeleted
    }

    /**
     * Helper method that queries a lesson by its local id or, if absent, by its external id.
     * @return found lesson or null.
     */
    private fun queryLesson(id: Long?, externalId: Long?): Lesson? {
        // Local id takes priority; the external id is used only when there is no local id.
        return if (id != null) {
            db.getBlocking(Lesson::class.java, LessonTable.idQuery(id))
        } else if (externalId != null) {
            db.getBlocking(Lesson::class.java, LessonTable.externalIdQuery(externalId))
        } else {
            null
        }
    }

    /**
     * Helper method that force notify outer subscribers.
     */
    private fun invalidateList() {
        // A new list instance is assigned so the Variable emits even though only fields of
        // existing elements changed.
        items.value = ArrayList(items.value)
    }

    /**
     * Helper method that remove raw representation from outer and al internal cash
     */
    override fun remove(item: Synchronization) {
        val syncGraph = SyncGraph(item)
        // minus relies on equals; the graph node is removed by equality of a fresh wrapper, so
        // children stay linked to nothing in the list.
        items.value = items.value.minus(item)
        graph.remove(syncGraph)
    }

    /**
     * Helper method to add input list of items.
     * @see add for more details about storing data
     */
    override fun addAll(inputs: List<Synchronization>) {
        Log.d(KEY_TAG, "addAll count: ${inputs.size}")
        inputs.forEach { add(item = it) }
    }

    /**
     * Helper method to add one item.
     * Avaliable statements:
     * - Item not exist in cache. We will append new item into all exists cache representation.
     * - Item exists in cache. Update some its values.
     */
    @Synchronized
    override fun add(item: Synchronization?) {
        // A null item is ignored rather than treated as an error.
        if (item == null) {
            return
        }
        // An item counts as present when type matches and either the local id or the external id
        // matches, so an external id arriving later updates the existing entry.
        if (!hasItem(item)) {
            Log.d(KEY_TAG, "addItem: $item")
            val data = SyncGraph(item)
            items.value = items.value.plus(item)
            graph.add(data)
            // Linking runs after the node is in both caches so that findInGraph can resolve both
            // directions.
            linkWithParent(item, data)
        } else {
            val innerItem = getItem(item.type, item.localId, item.externalId)
            if (innerItem != null) {
                innerItem.apply {
                    this.name = item.name
                    this.dirtyAt = item.dirtyAt
                    this.dataSynchronizedWithServer = item.dataSynchronizedWithServer
                    this.externalId = item.externalId
                    this.exOwnerId = item.exOwnerId
                    this.hasUnSynchronizedLeafs = item.hasUnSynchronizedLeafs
                }
                invalidateList()
            } else {
                Log.d(KEY_TAG, "has item but! get item return null!!!")
            }
        }
    }

    /**
     * Helper method that link current item with all its parent and child.
     */
    private fun linkWithParent(item: Synchronization, graphNode: SyncGraph) {
        Log.d(KEY_TAG, "try to linkWithParent: $item")
        // The var is reused for children below; it holds the child node there, not a parent.
        var parent: SyncGraph?
        val parentItem = getParentItem(item)
        if (parentItem != null) {
            parent = findInGraph(parentItem)
            if (parent != null) {
                parent.addChild(graphNode)
            }
        }

        //when child initialize after
        val childs = getChildItems(item)
        childs?.forEach { child ->
            //find ref
            parent = findInGraph(child)
            if (parent != null) {
                graphNode.addChild(parent!!)
            }
        }
    }

    /**
     * Helper method that return parent item for input.
     */
    private fun getParentItem(item: Synchronization?): Synchronization? {
        return if (item != null) {
            // Parents are looked up by owner type plus owner local id or owner external id.
            getItem(item.ownerType, item.ownerId, item.exOwnerId)
        } else {
            null
        }
    }

    /**
     * Helper method that build list child items for input.
     * It always possible to have more then one child.
     */
    @Synchronized
    private fun getChildItems(item: Synchronization?): List<Synchronization>? =
            item?.let {
                items.value.filter {
                    // A child must carry an owner type equal to this item's type, and a non-null
                    // id on both sides must match; null ids never match.
                    it.ownerType != null && it.ownerType == item.type
                            && ((it.ownerId != null && (item.localId != null && it.ownerId == item.localId))
                            || (it.exOwnerId != null && (item.externalId != null && it.exOwnerId == item.externalId)))
                }
            }

    /**
     * Helper method that find input item in internal cash.
     */
    @Synchronized
    private fun findInGraph(item: Synchronization): SyncGraph? = graph.firstOrNull {
        it.data.type == item.type
                && ((it.data.localId != null && it.data.localId == item.localId)
                || (it.data.externalId != null && it.data.externalId == item.externalId))
    }

    /**
     * Helper method that implemented for logging current graph.
     */
    @Synchronized
    override fun logData(key: String) {
        GraphLogger.logGraphDataAsTree(key, graph)
    }


    private fun getItem(type: SynchronizationType?, id: Long?, exId: Long?): Synchronization? {
        // With all three keys null nothing is searched; a null type with an id still searches and
        // matches only items of null type.
        if (type == null && id == null && exId == null) {
            return null
        }
        return items.value.firstOrNull {
            it.type == type
                    && ((it.localId != null && it.localId == id)
                    || (it.externalId != null && it.externalId == exId))
        }
    }

    //TODO check ids or references
    private fun hasItem(item: Synchronization): Boolean {
        return getItem(item.type, item.localId, item.externalId) != null
    }

    /**
     * Helper method that return grandparent for input item.
     * This method travel inside graph until parent has been exists.
     */
    override fun getGrandParent(item: Synchronization?): Synchronization? {
        var parent = getParentItem(item)
        var innerItem = item
        // Walks owner links up to the topmost item; returns the input itself when it has no
        // parent, and loops forever if ownership forms a cycle.
        while (parent != null) {
            innerItem = parent
            parent = getParentItem(innerItem)
        }
        return innerItem
    }

    override fun collapseRootItemWithChilds(item: Synchronization) {
        Log.d(KEY_TAG, "collapse Item with childs: $item")
        // Does nothing when the item has no graph node.
        findInGraph(item)?.let { removeItem(it) } ?: return
    }

    /**
     * Removes the node and recursively its whole subtree from both caches; each removal reassigns
     * items and so triggers an emission.
     */
    @Synchronized
    private fun removeItem(item: SyncGraph) {
        //remove from outer cash
        items.value = items.value.minus(item.data)
        //remove from inner
        Log.d(KEY_TAG, "remove child from graph: $item")
        graph.remove(item)
        //find all childs
        item.childs?.forEach { removeItem(it) }
    }

    override fun getRootGraphAsObservable(): Observable<List<Synchronization>> {
        return rootItems.asObservable()
    }

    override fun getGraph(): Variable<List<Synchronization>> {
        return items
    }

    override fun getRootGraph(): List<Synchronization> {
        return rootItems.value
    }

    private fun onItemSubscribeError(throwable: Throwable) {
        Log.e(KEY_TAG, "Error occurred during processing item", throwable)
        throwable.printStackTrace()
    }

    companion object {
        const val KEY_TAG = "GraphScanHelper"
    }
}
