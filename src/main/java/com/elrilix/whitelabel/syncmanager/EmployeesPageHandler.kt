/*
 * For each employee page, reports progress to the manager, then returns manager.dbWritePage so
 * that flatMap merges the write into the stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class EmployeesPageHandler(
    private val manager: FetchDataManager,
    private val cls: KClass<Employee>,
    private val subject: PublishSubject<String>,
    private val pageNumber: Int
) : (PagedList<Employee>) -> Observable<out PagedList<Employee>> {
    override fun invoke(p1: PagedList<Employee>): Observable<out PagedList<Employee>> {
        // Both callbacks run once per page, before the write starts; a full page, for example,
        // passes a results.size of 200.
        manager.onFirstPageLoaded(cls, p1.count, subject)
        manager.onPageLoaded(cls, pageNumber, p1.results.size)
        return manager.dbWritePage(p1)
    }

}
