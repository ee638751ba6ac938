/*
 * Starts the paged ProcessFlow sync, asking the service for all pages from the manager's stored
 * page number for this class and giving every page request the same newest record.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ProcessFlow
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProcessFlowPagesFetch(private val manager: FetchDataManager, private val cls: KClass<ProcessFlow>, private val subject: PublishSubject<String>) : (ProcessFlow?) -> Observable<Unit> {
    override fun invoke(newest: ProcessFlow?): Observable<Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), ProcessFlowPageRequest(manager, newest, cls, subject))
    }
}
