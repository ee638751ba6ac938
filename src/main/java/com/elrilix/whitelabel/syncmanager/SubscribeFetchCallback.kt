/*
 * Handles a finished fetch for one class: logs success, clears its error and fetching marks, then
 * signals the data as loaded, ignoring the result.
 */
package com.elrilix.whitelabel.syncmanager

import kotlin.reflect.KClass

internal class SubscribeFetchCallback(private val manager: FetchDataManager, private val cls: KClass<*>)
    : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        manager.logSuccessfulFetch(cls)
        manager.removeFetchError(cls)
        manager.removeFetching(cls)
        manager.onDataLoaded(cls)
    }
}
