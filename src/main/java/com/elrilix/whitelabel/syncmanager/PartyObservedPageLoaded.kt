/*
 * Handles one downloaded PartyObserved page: it reports counts to the manager, then returns the
 * observable from dbWritePage for that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class PartyObservedPageLoaded(private val manager: FetchDataManager, private val cls: KClass<PartyObserved>, private val subject: PublishSubject<String>, private val pageNumber: Int) :
  Function1<PagedList<PartyObserved>, Observable<out PagedList<PartyObserved>>> {
  override fun invoke(pagedList: PagedList<PartyObserved>): Observable<out PagedList<PartyObserved>> {

    // This passes the total count and the subject on every page, not only the first.
    this.manager.onFirstPageLoaded(this.cls, pagedList.count, this.subject)
    // It records the page number together with the number of results on this page.
    this.manager.onPageLoaded(this.cls, this.pageNumber, pagedList.results.size)
    return this.manager.dbWritePage(pagedList)
  }
}
