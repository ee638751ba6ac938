/*
 * Downloads every page of cabinets updated after the given cabinet, 200 per page, starting from
 * the manager's stored page number, and writes each page to the database while a user is signed
 * in.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Cabinet
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchCabinetsAll(
    private val manager: FetchDataManager,
    private val cls: KClass<Cabinet>,
    private val subject: PublishSubject<String>
): (Cabinet?) -> Observable<out Unit> {
    override fun invoke(cabinet: Cabinet?): Observable<out Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls)) { pageNumber ->
            manager.service.getCabinets(pageNumber, 200, cabinet?.updatedAt)
                .takeWhile { manager.accountManager.hasUser }
                .flatMap {
                    // Reports the total count and this page's progress before the write, so the
                    // manager can track loading for this type.
                    manager.onFirstPageLoaded(cls, it.count, subject)
                    manager.onPageLoaded(cls, pageNumber, it.results.size)
                    manager.dbWritePage(it)
                }
        }
    }
}
