/*
 * For each cabinet-file page, reports progress to the manager and then returns
 * manager.dbWritePage, so that flatMap merges the write into the page stream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FilesPageHandler(
    private val manager: FetchDataManager,
    private val cls: KClass<CabinetFile>,
    private val subject: PublishSubject<String>,
    private val pageNumber: Int
) : (PagedList<CabinetFile>) -> Observable<out PagedList<CabinetFile>> {
    override fun invoke(p1: PagedList<CabinetFile>): Observable<out PagedList<CabinetFile>> {
        // Runs once per page, before the write; onPageLoaded gets this page number and its
        // results.size, for example 200 on a full page.
        manager.onFirstPageLoaded(cls, p1.count, subject)
        manager.onPageLoaded(cls, pageNumber, p1.results.size)
        return manager.dbWritePage(p1)
    }

}
