/*
 * Returns a new list holding only the users whose isActive flag is set, in their original order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.InternalUser

private object ActiveUserFilter : (List<InternalUser>) -> List<InternalUser> {
    override fun invoke(users: List<InternalUser>): List<InternalUser> = users.filter { it.isActive }
}
