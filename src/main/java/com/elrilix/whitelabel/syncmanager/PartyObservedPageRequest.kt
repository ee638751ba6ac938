/*
 * Requests one page of PartyObserved records through the service, passing the newest local
 * record's updatedAt, and hands the page to PartyObservedPageWriter only while a user is signed
 * in.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class PartyObservedPageRequest(private val manager: FetchDataManager, private val newest: PartyObserved?, private val cls: KClass<PartyObserved>, private val subject: PublishSubject<String>) : (Int) -> Observable<PagedList<PartyObserved>> {
    override fun invoke(page: Int): Observable<PagedList<PartyObserved>> {
        // If no user is signed in when a page arrives, takeWhile completes and that page is not
        // written.
        return manager.service.getPartyObserved(page, 200, newest?.updatedAt).takeWhile { PartyObservedHasUserFilter(manager)(it) }.flatMap { PartyObservedPageWriter(manager, cls, subject, page)(it) }
    }
}
