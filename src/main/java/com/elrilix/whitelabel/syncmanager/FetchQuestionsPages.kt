/*
 * Requests one page of up to 200 questions updated after the newest known question, passing the my
 * flag through unchanged. The stream ends once no user is signed in, and each remaining page is
 * collected under its page number.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Question

import kotlin.reflect.KClass

import rx.Observable
import rx.subjects.PublishSubject

class FetchQuestionsPages(
    private val manager: FetchDataManager,
    private val newest: Question?,
    private val my: Boolean?,
    private val cls: KClass<Question>,
    private val subject: PublishSubject<String>,
    private val questions: MutableList<Question>
) : (Int) -> Observable<PagedList<Question>> {
    override fun invoke(page: Int): Observable<PagedList<Question>> =
            manager.service.getQuestions(page, 200, newest?.updatedAt, my)
            .takeWhile(FetchQuestionsHasUser(manager))
            .doOnNext(FetchQuestionsCollect(manager, cls, subject, page, questions))
}
