/*
 * Pages through all app projects newer than the given project's update time with the service's
 * getAllPages helper.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Project

import kotlin.Unit

import rx.Observable

class FetchProjectsAll (private val manager: FetchDataManager) : (Project?) -> Observable<out Unit> {
    override fun invoke(newest: Project?): Observable<out Unit> =
            manager.service.getAllPages(FetchProjectsAppPages(manager, newest))
}
