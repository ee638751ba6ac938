/*
 * Wraps an Rx work factory as a command that runs only while enabled. Enabled is recomputed from
 * enabledIf combined with the executing flag, so it turns false while a run is in flight.
 * execute() subscribes to the work at once and replays its results to whoever subscribes later. It
 * also pushes each element and error into streams shared by all runs. complete() drops every
 * tracked subscription.
 */
package com.elrilix.whitelabel.util

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.BehaviorSubject
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.ReplaySubject

open class Command<Input, Output> {
    val workFactory: (Input) -> Observable<Output>

    private val _errors = PublishSubject<kotlin.Throwable>()
    val errors = _errors.asObservable()

    private val _elements = PublishSubject<Output>()
    val elements = _elements.asObservable()

    private val _executing = Variable(false)
    val executing: Observable<Boolean> = _executing.asObservable().observeOn(AndroidSchedulers.mainThread())

    private val _enabled = BehaviorSubject(true)
    val enabled = _enabled.asObservable()

    private val subscriptions = ArrayList<Subscription>()
    val _enabledIf: Observable<Boolean>

    constructor(enabledIf: Observable<Boolean>, workFactory: (Input) -> Observable<Output>) {
        this._enabledIf = enabledIf
        this.workFactory = workFactory

        // The command is enabled only when the caller's condition is true and no run is in
        // progress.
        val d = Observable.combineLatest(enabledIf, executing) { a, b -> a && !b }.subscribe { _enabled.onNext(it) }
        subscriptions.add(d)
    }

    /**
     * Without a condition, only a running execution disables the command.
     */
    constructor(workFactory: (Input) -> Observable<Output>) : this(Observable.just(true), workFactory)

    fun complete() {
        subscriptions.forEach { it.unsubscribe() }
        subscriptions.clear()
    }

    fun execute(input: Input): Observable<Output> {
        // A ReplaySubject lets callers subscribe after the work has already emitted and still
        // receive everything.
        val subj = ReplaySubject<Output>()
        if (_enabled.value) {
            _executing.value = true;
            val obs = workFactory(input)
            // The work starts here even if the caller never subscribes to the returned observable.
            obs.subscribe({ subj.onNext(it) }, { subj.onError(it) }, { subj.onCompleted() })
            // If the work terminates synchronously, doOnTerminate runs while subs is still null.
            // The isUnsubscribed check below then keeps the finished subscription out of the list.
            var subs: Subscription? = null
            val s = subj.doOnTerminate {
                _executing.value = false
                subs?.let { subscriptions.remove(it) }
            }.subscribe({ _elements.onNext(it) }, { _errors.onNext(it) })
            subs = s
            if (!s.isUnsubscribed) subscriptions.add(s)
            return subj.asObservable()
        } else {
            // When disabled, the failure goes both to the shared errors stream and to the returned
            // observable.
            val e = RuntimeException("Not Enabled")
            _errors.onNext(e)
            subj.onError(e)
            _executing.value = false
            return subj
        }
    }
}
