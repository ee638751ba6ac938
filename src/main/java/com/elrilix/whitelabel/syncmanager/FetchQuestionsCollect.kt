/*
 * Records progress for each loaded question page and appends its results to the shared list.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Question

import kotlin.reflect.KClass

import rx.subjects.PublishSubject

class FetchQuestionsCollect(
    private val manager: FetchDataManager,
    private val cls: KClass<Question>,
    private val subject: PublishSubject<String>,
    private val pageNumber: Int,
    private val questions: MutableList<Question>
) : (PagedList<Question>) -> Unit {
    override fun invoke(list: PagedList<Question>) {
        manager.onFirstPageLoaded(cls, list.count, subject)
        // Reports the page number this collector was built for, together with the number of
        // results on that page.
        manager.onPageLoaded(cls, pageNumber, list.results.count())
        questions.addAll(list.results)
    }
}
