/*
 * Syncs safety topics through getNews page by page, starting from manager.getPageNumber(cls) and
 * filtering by max's updatedAt. Pages pass only while a user is signed in.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.SafetyTopic
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchNewsStep(private val manager: FetchDataManager, private val cls: KClass<SafetyTopic>, private val subject: PublishSubject<String>) : Function1<SafetyTopic?, Observable<out Unit>> {
    override fun invoke(max: SafetyTopic?): Observable<out Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), {
            val pageNumber = it
            manager.service.getNews(pageNumber, 200, max?.updatedAt)
                    .takeWhile { manager.accountManager.hasUser }
                    .flatMap { pl ->
                        pl.results.forEach { t ->
                            t.applyTimeZone()
                        }
                        // This runs after applyTimeZone has been called on every topic, so the
                        // page written below holds the adjusted values.
                        manager.onFirstPageLoaded(cls, pl.count, subject)
                        manager.onPageLoaded(cls, pageNumber, pl.results.size)
                        manager.dbWritePage(pl)
                    }
        })
    }
}
