package com.elrilix.whitelabel.syncmanager

import rx.Observable
import rx.functions.Func1

internal object DirtyUploadsTrigger : Func1<Unit, Observable<out Unit>> {
    /**
     * Re-emits the trigger value as a single-item stream.
     */
    override fun call(unit: Unit) = Observable.just(unit)
}
