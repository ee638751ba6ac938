/*
 * Requests one page of Procedure records through the service, passing the newest local record's
 * updatedAt, and hands the page to ProcedurePageWriter only while a user is signed in.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Procedure
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProcedurePageRequest(private val manager: FetchDataManager, private val newest: Procedure?, private val cls: KClass<Procedure>, private val subject: PublishSubject<String>) : (Int) -> Observable<PagedList<Procedure>> {
    override fun invoke(page: Int): Observable<PagedList<Procedure>> {
        // A null newest sends a null timestamp, and a page arriving with no signed-in user
        // completes the stream unwritten.
        return manager.service.getProcedures(page, 200, newest?.updatedAt).takeWhile { ProcedureHasUserFilter(manager)(it) }.flatMap { ProcedurePageWriter(manager, cls, subject, page)(it) }
    }
}
