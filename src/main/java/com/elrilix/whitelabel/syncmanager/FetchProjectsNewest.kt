/*
 * Ignores the completion signal and re-emits the project it was built with, even when null.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Project

import rx.Observable

class FetchProjectsNewest(private val newest: Project?) : (Unit) -> Observable<out Project?> {
    override fun invoke(unit: Unit): Observable<Project?> = Observable.just(newest)
}
