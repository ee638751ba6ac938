/*
 * Returns a new list of the external users not marked deleted, keeping their order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ExternalUser

private object NotDeletedExternalUserFilter : (List<ExternalUser>) -> List<ExternalUser> {
    override fun invoke(users: List<ExternalUser>): List<ExternalUser> {
        return users.filter { !it.isDeleted }
    }
}
