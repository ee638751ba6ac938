/*
 * Fetches safety data sheets in pages, starting at the page number given by manager.getPageNumber.
 * It asks for sheets newer than the given sheet's updatedAt, or passes a null date when no sheet
 * is given.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.SafetyDataSheet
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class SafetyDataSheetFetch(private val manager: FetchDataManager,
                           private val cls: KClass<SafetyDataSheet>,
                           private val subject: PublishSubject<String>): (SafetyDataSheet?) -> Observable<out Unit> {
    override fun invoke(latestSDS: SafetyDataSheet?) = run {
        manager.service.getAllPages(manager.getPageNumber(cls)) { nextPage ->
            manager.service.getSafetyDataSheets(nextPage, 200, latestSDS?.updatedAt)
                    .takeWhile { manager.accountManager.hasUser }
                    .flatMap {
                        // The progress hooks run before the write, and flatMap makes the
                        // observable from dbWritePage the result for that page.
                        manager.onFirstPageLoaded(cls, it.count, subject)
                        manager.onPageLoaded(cls, nextPage, it.results.size)

                        manager.dbWritePage(it)
                    }
        }
    }
}
