/*
 * Starts the paged PartyObserved sync, asking the service for all pages from the manager's stored
 * page number for this class and giving every page request the same newest record.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PartyObserved
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class PartyObservedPagesFetch(private val manager: FetchDataManager, private val cls: KClass<PartyObserved>, private val subject: PublishSubject<String>) : (PartyObserved?) -> Observable<Unit> {
    override fun invoke(newest: PartyObserved?): Observable<Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), PartyObservedPageRequest(manager, newest, cls, subject))
    }
}
