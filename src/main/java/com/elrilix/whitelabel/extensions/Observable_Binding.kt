/*
 * Subscribes RxJava observables to actions or Variables, optionally tied through bindToLifecycle
 * to a Conductor controller's lifecycle. The controller overloads send errors to log. Each
 * subscription is returned so the caller can store it or add it to a CompositeSubscription.
 */
package com.elrilix.whitelabel.extensions

import com.bluelinelabs.conductor.rxlifecycle.RxController
import com.bluelinelabs.conductor.rxlifecycle.RxRestoreViewOnCreateController
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle

import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * bindToLifecycle ends the subscription in step with the controller's lifecycle.
 */
fun <T> Observable<T>.bindTo(controller: RxController, action: Action1<in T>): Subscription {
    return bindToLifecycle(controller).subscribe(
            Action1{action.call(it)},
            Action1{log(it)}
    )
}

fun <T> Observable<T>.bindTo(controller: RxRestoreViewOnCreateController, action: Action1<in T>): Subscription {
    return bindToLifecycle(controller).subscribe(
            Action1{action.call(it)},
            Action1{log(it)}
    )
}

fun <T> Observable<T>.bindTo(action: Action1<in T>): Subscription {
    return subscribe(Action1 { action.call(it) })
}

/**
 * Infix, so "source bindTo variable" reads naturally; each item replaces the Variable's value.
 */
infix fun <T> Observable<T>.bindTo(variable: Variable<in T>): Subscription {
    return subscribe(Action1 { variable.value = it })
}

fun Subscription.addToComposite(composite: CompositeSubscription) {
    composite.add(this)
}

/**
 * Runs the block once per subscriber and then completes. Items it emits are not buffered, because
 * backpressure mode is NONE.
 */
fun <T> observableFromBlock(block: Emitter<T>.() -> Unit): Observable<T> = Observable.create(Action1<Emitter<T>>{
    it?.let{ emitter ->
        emitter.block()
        emitter.onCompleted()
    }
}, Emitter.BackpressureMode.NONE)
