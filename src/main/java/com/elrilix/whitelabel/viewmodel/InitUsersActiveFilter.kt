/*
 * Stateless function object that keeps only users whose isActive flag is set, preserving their
 * order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.InternalUser

object InitUsersActiveFilter : (List<InternalUser>) -> List<InternalUser> {
    override fun invoke(list: List<InternalUser>): List<InternalUser> {
        return list
                .filter { it.isActive }
    }
}
