/*
 * Turns the newest stored form, or null, into a paged form sync. The service walks the pages from
 * the manager's saved page number for forms, and FormPageFetcher loads each one.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Form
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class FetchFormsMapper(private val manager: FetchDataManager, private val clsForm: KClass<Form>, private val
subjectForm: PublishSubject<String>) : (Form?) -> Observable<Unit> {
    override fun invoke(form: Form?): Observable<Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls = clsForm),
        FormPageFetcher(manager = manager, clsForm = clsForm, newest = form, subjectForm = subjectForm))
    }
}
