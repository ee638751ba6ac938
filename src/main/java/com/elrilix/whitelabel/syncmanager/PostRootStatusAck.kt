package com.elrilix.whitelabel.syncmanager

import rx.functions.Action1

/**
 * No-op subscriber: subscribing starts the alert request; its result is ignored.
 */
internal object PostRootStatusAck : Action1<Unit> {
    override fun call(t: Unit) {
    }
}
