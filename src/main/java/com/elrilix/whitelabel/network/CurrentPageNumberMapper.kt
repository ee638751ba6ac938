/*
 * NextPageRepeatHandler uses it in flatMap: each trigger is replaced by the page subject, which
 * first replays its latest page number and then any later ones.
 */
package com.elrilix.whitelabel.network

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Maps each trigger to the page-number subject, so it emits the current page number.
 */
internal class CurrentPageNumberMapper(private val pageSubject: BehaviorSubject<Int?>) : (Void?) -> Observable<out Int?> {
    override fun invoke(p1: Void?): Observable<out Int?> = pageSubject
}
