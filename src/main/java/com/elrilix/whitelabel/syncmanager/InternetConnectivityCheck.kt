package com.elrilix.whitelabel.syncmanager

import android.net.NetworkInfo
import com.github.pwittchen.reactivenetwork.library.Connectivity
import rx.Observable
import rx.functions.Func1

internal object InternetConnectivityCheck : Func1<Connectivity, Observable<out Boolean>> {
    /**
     * CONNECTING, DISCONNECTED and other states yield false.
     */
    override fun call(connectivity: Connectivity) = Observable.just(connectivity.state == NetworkInfo.State.CONNECTED)
}
