/*
 * Records sync progress for a fetched form page and then writes it to the database, emitting
 * whatever dbWritePage returns.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.PagedList
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class FormPageWriter(private val manager: FetchDataManager, private val clsForm: KClass<Form>, private val subjectForm: PublishSubject<String>, private val pageNumber: Int) : (PagedList<Form>) -> Observable<PagedList<Form>> {
    override fun invoke(list: PagedList<Form>): Observable<PagedList<Form>> {
        // This runs for every page, not just the first, and always passes the server's full count.
        manager.onFirstPageLoaded(cls = clsForm, fullCount = list.count, subject = subjectForm)
        // Progress uses the size of this page, for example 200 on a full page or fewer on the
        // last.
        manager.onPageLoaded(cls = clsForm, page = pageNumber, total = list.results.size)
        return manager.dbWritePage(list)
    }
}
