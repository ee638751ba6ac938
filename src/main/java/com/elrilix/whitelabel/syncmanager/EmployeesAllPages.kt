/*
 * Given the newest stored employee, or null, passes getAllPages the value of
 * manager.getPageNumber(cls) together with an EmployeesPageRequest that captures that employee,
 * the class token and the progress subject.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Employee
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class EmployeesAllPages(
    private val manager: FetchDataManager,
    private val cls: KClass<Employee>,
    private val subject: PublishSubject<String>
) : (Employee?) -> Observable<out Unit>
{
    override fun invoke(p1: Employee?): Observable<out Unit>
    {
        return manager.service.getAllPages(manager.getPageNumber(cls),
                                 EmployeesPageRequest(manager, p1, cls, subject))
    }

}
