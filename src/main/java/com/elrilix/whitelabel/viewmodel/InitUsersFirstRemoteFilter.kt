/*
 * Keeps, in input order, only the users whose id appears in the ids of the given TimeSheetUsers.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.timesheet.TimeSheetUsers
import com.elrilix.whitelabel.model.InternalUser

class InitUsersFirstRemoteFilter(private val remoteList: TimeSheetUsers) : (List<InternalUser>) -> List<InternalUser> {
    override fun invoke(list: List<InternalUser>): List<InternalUser> {
        // If ids is null, the comparison with true fails for every user, so the result is empty.
        return list
                .filter { remoteList.ids?.contains(it.id) == true }
    }
}
