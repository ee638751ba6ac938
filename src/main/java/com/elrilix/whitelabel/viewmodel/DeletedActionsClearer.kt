/*
 * Empties the caller's deletedActions list, shared by reference, once batch put results arrive;
 * the results themselves are not inspected.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.CorrectiveAction
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class DeletedActionsClearer(private val deletedActions: MutableList<CorrectiveAction>) : (PutResults<CorrectiveAction>) -> Unit {
    override fun invoke(results: PutResults<CorrectiveAction>) {
        deletedActions.clear()
    }
}
