/*
 * Tracks how much of a multi-part fetch is done. Fetchers register remaining item counts per class
 * and then report completed items, and progress and allDataIsFetched are recomputed from the
 * counts left. sumItemsToFetch is the total registered since the last clear, not what remains.
 */
package com.elrilix.whitelabel.util

import kotlin.reflect.KClass

class ProgressManager {

    companion object {
        val TAG: String = ProgressManager::class.java.simpleName
    }

    private var sumItemsToFetch = 0

    /**
     * A percentage from 0 to 100, recomputed only in changeEntity.
     */
    val progress = Variable(0)

    private val entitiesSet = Variable(mutableSetOf<FetchEntity>())

    init {
        clear()
    }

    fun isFetching(): Boolean {
        return sumItemsToFetch != 0
    }

    // Fetch threads add and change classes at once; each change replaces the set, so these are
    // synchronized to lose no count.
    @Synchronized
    fun clear() {
        entitiesSet.value.clear()
        sumItemsToFetch = 0
    }

    @Synchronized
    fun addEntity(name: KClass<*>, countLeft: Int) {
        val clazz = entitiesSet.value.filter { it.name == name }
        if (clazz.isNotEmpty()) {
            replace(name, countLeft)
        } else {
            entitiesSet.value.add(FetchEntity(name, countLeft))
        }
        sumItemsToFetch += countLeft
    }

    private fun replace(name: KClass<*>, countLeft: Int) {
        val entity = entitiesSet.value.find { it.name == name }
        entity?.let {
            entitiesSet.value.remove(it)
        }
        val newEntity = FetchEntity(name, (entity?.countLeft ?: 0) + countLeft)
        entitiesSet.value.add(newEntity)
    }

    @Synchronized
    fun changeEntity(
        name: KClass<*>,
        count: Int
    ) {
        // Completing count items lowers that class's remaining count, and the entry is dropped
        // once it reaches zero or below. A class that was never registered leaves the set
        // unchanged, but progress is still recomputed.
        entitiesSet.value = entitiesSet.value.map {
            if (it.name == name) {
                val newCount = it.countLeft - count
                if (newCount > 0) {
                    it.copy(countLeft = newCount)
                } else {
                    null
                }
            } else {
                it
            }
        }.filterNotNull().toMutableSet()

        updateProgress()
        // The total is reset only after the last class drains, so isFetching turns false and the
        // next round starts from zero.
        if (entitiesSet.value.isEmpty()) {
            sumItemsToFetch = 0
        }
    }

    val allDataIsFetched = Variable(false)

    private fun updateProgress() {
        val countSum = entitiesSet.value.map { it.countLeft }.sum()
        if (countSum > 0) {
            // Example: with 10 items registered and 4 left, (10 - 4) / 10 * 100 gives 60.
            progress.value = ((sumItemsToFetch - countSum).toFloat() / sumItemsToFetch * 100).toInt()
        } else {
            progress.value = 100
        }
        // Only counts as finished once no item is left to fetch.
        allDataIsFetched.value = countSum <= 0
    }
}
