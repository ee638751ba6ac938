/*
 * Fetches one page of forms, 200 per page, filtered by the newest form's updatedAt. It stops if no
 * user is present and passes the page to FormPageWriter.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.PagedList
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class FormPageFetcher(private val manager: FetchDataManager, private val newest: Form?,
                      private val clsForm: KClass<Form>, private val subjectForm: PublishSubject<String>) : (Int) -> Observable<PagedList<Form>> {
    override fun invoke(i: Int): Observable<PagedList<Form>> {
        // When hasUser is false, takeWhile completes the stream, so that page never reaches the
        // writer.
        return manager.service.getForms(i, 200, newest?.updatedAt).takeWhile (FormHasUserFilter(manager)).flatMap(FormPageWriter(manager = manager, clsForm = clsForm, subjectForm = subjectForm, pageNumber = i))
    }
}
