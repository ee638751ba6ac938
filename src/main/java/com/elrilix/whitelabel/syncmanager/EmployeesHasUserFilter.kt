/*
 * Ignores the page and returns accountManager.hasUser; as a takeWhile predicate, false ends the
 * employee page stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.PagedList

internal class EmployeesHasUserFilter(
    private val manager: FetchDataManager
) : (PagedList<Employee>) -> Boolean
{
    override fun invoke(p1: PagedList<Employee>): Boolean
    {
        return manager.accountManager.hasUser
    }

}
