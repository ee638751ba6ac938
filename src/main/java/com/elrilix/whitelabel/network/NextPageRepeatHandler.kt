/*
 * Turns each re-subscription trigger into the page numbers held by the subject that
 * NextPageAdvancer updates.
 */
package com.elrilix.whitelabel.network

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * On each trigger, emits the current and later page numbers. The stream completes at the first
 * null, which marks the last page.
 */
internal class NextPageRepeatHandler(private val pageSubject: BehaviorSubject<Int?>) : (Observable<out Void?>) -> Observable<*> {
    override fun invoke(p1: Observable<out Void?>): Observable<*> {

        // takeWhile ends the stream at the first null and unsubscribes every inner subject
        // subscription.
        return p1.flatMap(CurrentPageNumberMapper(pageSubject))
                .takeWhile(PageNumberPresentPredicate)
    }
}
