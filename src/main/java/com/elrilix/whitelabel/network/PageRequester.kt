/*
 * The factory is called at most once per invoke, and a null it returns is passed straight through.
 */
package com.elrilix.whitelabel.network

import rx.Observable

/**
 * Requests a page only for a non-null page number. Null gives null and no request.
 */
internal class PageRequester(private val requestFactory: (Int) -> Observable<*>?) : (Int?) -> Observable<*>? {
    override fun invoke(p1: Int?): Observable<*>? = p1?.let { requestFactory(it) }
}
