/*
 * Read-only; a type is a root exactly when it is in this set.
 */
package com.elrilix.whitelabel.synchelper.util

import com.elrilix.whitelabel.synchelper.model.SynchronizationType

/**
 * The synchronization types that stand as roots of the sync graph; every other type is a child of
 * one of them.
 */
object Roots {
    /**
     * setOf keeps the listing order for iteration and uses hashing for contains.
     */
    val roots: Collection<SynchronizationType> = setOf(
            SynchronizationType.REPORT,
            SynchronizationType.TOOLBOX_TALK,
            SynchronizationType.OBSERVATION,
            SynchronizationType.ANSWER,
            SynchronizationType.LESSON
    )
}
