/*
 * Ignores its argument, null included, and returns an Observable that emits a single null and
 * completes.
 */
package com.elrilix.whitelabel.viewmodel

import rx.Observable

private object EmptyObservableProvider : (Int?) -> Observable<*> {
    override fun invoke(value: Int?): Observable<*> = Observable.just(null)
}
