/*
 * Keeps rows whose answer user and observation author are both active in the given internal users,
 * storing the author on each row.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.InternalUser

internal class FilterByInternalUsers(private val viewModels : List<IssueRowMinimalViewModel>) : (List<InternalUser>) -> List<IssueRowMinimalViewModel>{
    override fun invoke(users: List<InternalUser>): List<IssueRowMinimalViewModel> = viewModels.filter{ vm ->
        val answerUser = users.firstOrNull { it.id == vm.answer.user}
        val orig = users.firstOrNull { it.id == vm.observationAuthorId }
        // Assigned even on rows the filter then drops, and null when the author is not in the
        // list.
        vm.originator = orig
        (answerUser?.isActive == true) && (orig?.isActive == true)
    }
}
