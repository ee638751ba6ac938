/*
 * Success handler for a StorIO put that ignores the results and empties, in place, the wildcard
 * list held in the shared ObjectRef, so every holder of that Ref sees it cleared.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ObservationWildcard
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import kotlin.jvm.internal.Ref

private class DeletedWildcardsClearer(val deletedWildcards: Ref.ObjectRef<MutableList<ObservationWildcard>>) : (PutResults<ObservationWildcard>) -> Unit {
    override fun invoke(results: PutResults<ObservationWildcard>) {
        deletedWildcards.element.clear()
    }
}
