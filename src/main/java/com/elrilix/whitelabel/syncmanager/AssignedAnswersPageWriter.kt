/*
 * Side effect for each page before the database write. The manager gets the query's total and then
 * this page's number and size, and the chain goes on with whatever dbWritePage emits.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerAssignedMe
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Per-page step: reports the total count and this page's size before writing the page to the
 * database.
 */
class AssignedAnswersPageWriter(private val manager: FetchDataManager, private val cls: KClass<AnswerAssignedMe>, private val subject: PublishSubject<String>, private val pageNumber: Int): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        // Uses list.count, the total across all pages, not this page's size; onPageLoaded below
        // gets results.size instead.
        manager.onFirstPageLoaded(cls, list.count, subject)
        // For example, a total of 57 with page 2 holding 20 gives onFirstPageLoaded(57) and
        // onPageLoaded(2, 20). The first call runs for every page, not only the first.
        manager.onPageLoaded(cls, pageNumber, list.results.size)
        // Both count calls have already run by now, even if the write then fails.
        return manager.dbWritePage(list)
    }
}
