/*
 * Builds the issue sync stream: starting from manager.getPageNumber(cls), each page is requested
 * with max's updatedAt. A page passes only while a user is signed in. It is then reported to the
 * manager and written to the database.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Issue
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchIssuesStep(
        private val manager: FetchDataManager,
        private val cls: KClass<Issue>,
        private val subject: PublishSubject<String>) : Function1<Issue?, Observable<out Unit>> {
    override fun invoke(max: Issue?): Observable<out Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), {
            val pageNumber = it
            // A null max passes null for updatedAt.
            manager.service.getIssues(pageNumber, 200, max?.updatedAt)
                    .takeWhile{ v -> manager.accountManager.hasUser }
                    .flatMap { v ->
                        manager.onFirstPageLoaded(cls, v.count, subject)
                        manager.onPageLoaded(cls, pageNumber, v.results.size)
                        manager.dbWritePage(v)
                    }
        })
    }
}
