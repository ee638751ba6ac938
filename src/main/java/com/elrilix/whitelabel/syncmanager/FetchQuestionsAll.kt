/*
 * Fetches every page of questions, starting from the manager's saved page number for cls, with
 * FetchQuestionsPages collecting results into the shared list. The given newest question bounds
 * the requested update time.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Question

import kotlin.Unit
import kotlin.reflect.KClass

import rx.Observable
import rx.subjects.PublishSubject

class FetchQuestionsAll (
    private val manager: FetchDataManager,
    private val cls: KClass<Question>,
    private val my: Boolean?,
    private val subject: PublishSubject<String>,
    private val questions: MutableList<Question>
) : (Question?) -> Observable<out Unit> {
    override fun invoke(newest: Question?) =
        manager.service.getAllPages(manager.getPageNumber(cls),
                FetchQuestionsPages(manager, newest, my, cls, subject, questions))
}
