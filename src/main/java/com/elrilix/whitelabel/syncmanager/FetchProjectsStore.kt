/*
 * Converts each page of app projects into Project rows and writes them with putListAsObservable.
 * Each write result is then mapped back to the original page, so downstream code receives the page
 * after its write emits.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project

import rx.Observable

class FetchProjectsStore (private val manager: FetchDataManager) : (PagedList<AppProject>) -> Observable<out PagedList<AppProject>> {
    override fun invoke(list: PagedList<AppProject>): Observable<out PagedList<AppProject>> =
            manager.db.putListAsObservable(list.results.map(::Project))
                    .map(FetchProjectsPageResult(list))
}
