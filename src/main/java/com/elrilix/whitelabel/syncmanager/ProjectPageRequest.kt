/*
 * Requests one page of MinimalProject records for the Project sync and hands it to
 * ProjectPageWriter while a user is signed in. A force flag can drop the newest timestamp from the
 * request.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

/**
 * cls and subject only pass through to the writer; a null newest sends a null timestamp, just as
 * force does, and a page arriving with no signed-in user completes the stream unwritten.
 */
internal class ProjectPageRequest(private val manager: FetchDataManager, private val force: Boolean, private val newest: Project?, private val cls: KClass<Project>, private val subject: PublishSubject<String>) : (Int) -> Observable<PagedList<MinimalProject>> {
    override fun invoke(page: Int): Observable<PagedList<MinimalProject>> {
        // A forced fetch ignores the newest local timestamp and requests everything
        return manager.service.getProjects(page, 200, if (force) null else newest?.updatedAt).takeWhile { ProjectHasUserFilter(manager)(it) }.flatMap { ProjectPageWriter(manager, cls, subject, page)(it) }
    }
}
