/*
 * Keeps, in input order, only the users that the view model's accountManager.isAdminOrSupervisor
 * accepts, checking each user in turn.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.InternalUser

class InitUsersAdminFilter(private val model: TimeSheetViewModel) : (List<InternalUser>) -> List<InternalUser> {
    override fun invoke(list: List<InternalUser>): List<InternalUser> {
        return list
                .filter { model.accountManager.isAdminOrSupervisor(it) }
    }
}
