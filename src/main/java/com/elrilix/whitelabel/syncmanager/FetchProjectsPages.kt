/*
 * Pages through projects from the manager's saved page number for cls, building each request with
 * ProjectPageRequest. Every paging emission is replaced by the newest project passed in, so that
 * value flows on.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Project

import kotlin.reflect.KClass

import rx.Observable
import rx.subjects.PublishSubject

class FetchProjectsPages (
    private val manager: FetchDataManager,
    private val cls: KClass<Project>,
    private val force: Boolean,
    private val subject: PublishSubject<String>
) : (Project?) -> Observable<out Project?> {
    override fun invoke(newest: Project?): Observable<out Project?> =
            manager.service.getAllPages(
                    manager.getPageNumber(cls),
                    ProjectPageRequest(manager, force, newest, cls, subject))
                    .flatMap(FetchProjectsNewest(newest))
}
