/*
 * Success handler for a StorIO put that ignores the results and clears the given mutable list in
 * place, emptying the caller's own list.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

private class DeletedPartyObservedClearer(val deletedPartyObserved: MutableList<PartyObservedAnswer>) : (PutResults<PartyObservedAnswer>) -> Unit {
    override fun invoke(results: PutResults<PartyObservedAnswer>) {
        deletedPartyObserved.clear()
    }
}
