/*
 * Requests one page of up to 200 app projects updated after the given project's app-project time,
 * or null when no project is given. Paging stops once no user exists, and each remaining page is
 * stored before it is passed on.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project

import rx.Observable

class FetchProjectsAppPages (private val manager: FetchDataManager, private val newest: Project?) : (Int) -> Observable<PagedList<AppProject>> {
    override fun invoke(page: Int): Observable<PagedList<AppProject>> =
            manager.service.getAppProjects(page, 200, newest?.appProjectUpdatedAt)
                .takeWhile(FetchProjectsHasUser(manager))
                .flatMap(FetchProjectsStore(manager))
}
