/*
 * Subclasses implement execute, and the notNil helper gives them a shared way to clean up id lists
 * before querying.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.synchelper.model.Synchronization
import rx.Observable

/**
 * Base for the use cases that add to a sync list the parents its items refer to but that the list
 * does not hold yet.
 */
abstract class BaseLoadParentsUseCase {

    /**
     * The result comes as an Observable of a list, and the request list may be empty.
     */
    abstract fun execute(request: List<Synchronization>): Observable<List<Synchronization>>

    /**
     * Drops the missing ids, so only real parent ids reach the queries.
     */
    protected fun List<Long?>.notNil(): List<Long> = filterNotNull()
}
