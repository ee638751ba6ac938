/*
 * Requests one page of 200 employees and passes the newest stored employee's updatedAt, which is
 * null when newest is null. The stream ends once hasUser is false, and each page goes to
 * EmployeesPageHandler along with its page number.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class EmployeesPageRequest(
    private val manager: FetchDataManager,
    private val newest: Employee?,
    private val cls: KClass<Employee>,
    private val subject: PublishSubject<String>
) : (Int) -> Observable<PagedList<Employee>>
{
    override fun invoke(p1: Int): Observable<PagedList<Employee>>
    {
        // Passing p1 to the handler makes progress refer to the page number requested here.
        return manager.service.getEmployees(p1, 200, newest?.updatedAt)
                              .takeWhile(EmployeesHasUserFilter(manager))
                              .flatMap(EmployeesPageHandler(manager, cls, subject, p1))
    }
}
