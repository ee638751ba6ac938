/*
 * Maps a connectivity event to an observable of whether the network state is CONNECTED.
 */
package com.elrilix.whitelabel.controller

import android.net.NetworkInfo

import com.github.pwittchen.reactivenetwork.library.Connectivity

import java.util.concurrent.TimeUnit

import rx.Observable

object ConnectivityDelayMapper : (Connectivity) -> Observable<out Boolean> {
    override fun invoke(connectivity: Connectivity): Observable<out Boolean> {
        val isConnected = connectivity.state == NetworkInfo.State.CONNECTED
        // Only a connection is held back, by 200 ms; a lost or other state emits false with no
        // delay.
        val delay = if (isConnected) 200L else 0L
        return Observable.just(isConnected)
            .delay(delay, TimeUnit.MILLISECONDS)
    }
}
