/*
 * Starts the paged Procedure sync, asking the service for all pages from the manager's stored page
 * number for this class with one shared newest record.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Procedure
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProcedurePagesFetch(private val manager: FetchDataManager, private val cls: KClass<Procedure>, private val subject: PublishSubject<String>) : (Procedure?) -> Observable<Unit> {
    override fun invoke(newest: Procedure?): Observable<Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), ProcedurePageRequest(manager, newest, cls, subject))
    }
}
