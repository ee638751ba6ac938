/*
 * Turns a page number into an observable of that page of client app questions, fetched on the
 * manager's fetch scheduler. Emitted pages feed the shared question list and then the shared
 * newest date, in that order.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.PagedList

import java.util.Date

import kotlin.jvm.internal.Ref

import rx.Observable

class FetchClientAppQuestionPages(
    private val manager: FetchDataManager,
    private val newest: Date?,
    private val initial: Boolean,
    private val clientAppQuestions: MutableList<ClientAppQuestion>,
    private val newestClientAppQuestion: Ref.ObjectRef<Date>,
    private val newestClientAppQuestionKey: String
) : (Int) -> Observable<PagedList<ClientAppQuestion>> {
    override fun invoke(page: Int) =
        manager.service.getClientAppQuestions(page, 200, newest, initial)
                .subscribeOn(manager.fetchScheduler)
                .takeWhile(FetchClientAppQuestionsHasUser(manager))
                .doOnNext(FetchClientAppQuestionsCollect(clientAppQuestions))
                .doOnNext(FetchClientAppQuestionsNewest(newestClientAppQuestion,
                        manager, newestClientAppQuestionKey))
}
