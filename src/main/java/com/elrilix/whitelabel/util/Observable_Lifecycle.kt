package com.elrilix.whitelabel.util

import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable

/**
 * Ends the stream when the provider (a controller) reaches the matching end of its lifecycle.
 */
fun <T, E> Observable<T>.bindToLifecycle(provider: LifecycleProvider<E>): Observable<T> =
        compose(provider.bindToLifecycle<T>())
