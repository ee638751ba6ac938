/*
 * Reports a fetched MinimalProject page's total count and size to the manager, converts each item
 * into a Project, stores the list, and maps the put result back to the original page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

internal class ProjectPageWriter(private val manager: FetchDataManager, private val cls: KClass<Project>, private val subject: PublishSubject<String>, private val pageNumber: Int) : (PagedList<MinimalProject>) -> Observable<PagedList<MinimalProject>> {
    override fun invoke(res: PagedList<MinimalProject>): Observable<PagedList<MinimalProject>> {
        // Runs for every page, so onFirstPageLoaded receives res.count each time.
        manager.onFirstPageLoaded(cls, res.count, subject)
        manager.onPageLoaded(cls, pageNumber, res.results.size)
        // This skips dbWritePage and writes Project rows built one per MinimalProject; an empty
        // results list is still passed to the put.
        return manager.db.putListAsObservable(res.results.map { Project(it) }).map(ProjectPageResultMapper(res))
    }
}
