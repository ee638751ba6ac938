/*
 * Requests one page of ProcessFlow records through the service, passing the newest local record's
 * updatedAt, and hands the page to ProcessFlowPageWriter only while a user is signed in.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ProcessFlow
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProcessFlowPageRequest(private val manager: FetchDataManager, private val newest: ProcessFlow?, private val cls: KClass<ProcessFlow>, private val subject: PublishSubject<String>) : (Int) -> Observable<PagedList<ProcessFlow>> {
    override fun invoke(page: Int): Observable<PagedList<ProcessFlow>> {
        // A null newest sends a null timestamp, and a page arriving with no signed-in user
        // completes the stream unwritten.
        return manager.service.getProcessFlows(page, 200, newest?.updatedAt).takeWhile { ProcessFlowHasUserFilter(manager)(it) }.flatMap { ProcessFlowPageWriter(manager, cls, subject, page)(it) }
    }
}
