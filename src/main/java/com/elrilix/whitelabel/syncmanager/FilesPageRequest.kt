/*
 * Requests one page of 200 cabinet files and passes the newest stored file's updatedAt, which is
 * null when newest is null. The stream ends once hasUser is false, and each page goes to
 * FilesPageHandler.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.PagedList
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FilesPageRequest(
    private val manager: FetchDataManager,
    private val newest: CabinetFile?,
    private val cls: KClass<CabinetFile>,
    private val subject: PublishSubject<String>
) : (Int) -> Observable<PagedList<CabinetFile>>
{
    override fun invoke(p1: Int): Observable<PagedList<CabinetFile>>
    {
        // Giving the handler p1 ties the progress it reports to the page number requested here.
        return manager.service.getCabinetFiles(p1, 200, newest?.updatedAt)
                              .takeWhile(FilesHasUserFilter(manager))
                              .flatMap(FilesPageHandler(manager, cls, subject, p1))
    }
}
