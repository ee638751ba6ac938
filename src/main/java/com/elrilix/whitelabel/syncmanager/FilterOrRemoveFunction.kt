/*
 * Acts as a filter predicate that also trims a shared set of PostTrack entries, so rejected models
 * stop being tracked.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.syncmanager.postingtracker.PostTrack

/**
 * Applies the predicate; for a rejected DbModel its PostTrack is removed from the MutableSet.
 */
internal class FilterOrRemoveFunction(val predicate: (DbModel) -> Boolean,
                                     val from: MutableSet<PostTrack>) : Function1<DbModel, Boolean> {

    override fun invoke(model: DbModel): Boolean {
        val ret = predicate(model)
        if (!ret) {
            val mid = model._id
            // Only the first PostTrack whose localId equals the model's _id is removed; a model
            // with a null _id matches none, so the set stays unchanged.
            from.firstOrNull take@{
                if (mid == null) return@take false
                it.localId == mid
            }?.let {
                from.remove(it)
            }
        }
        // The predicate's result passes through unchanged, so this can stand wherever the plain
        // predicate would.
        return ret
    }
}
